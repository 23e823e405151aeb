/*
 * Keeps the shared bookshelf record list from ReaderDataManager: it imports TXT and EPUB files,
 * removes one or several books along with their stored files, swaps in an edited record, and asks
 * the main activity to reload. Every path reads or changes the shared records list and persists it
 * with saveRecords. Imports run inside a ProgressTask whose callback closes the progress dialog
 * and reports counts and failures. Removals run inside PanelBuilder tasks and pass a result string
 * to onResult. Records are matched by the pair of bookType and bookId.
 */
package app.reader

import android.content.Context
import android.widget.ListView
import app.reader.ReaderDataManager.getBooksDir
import app.reader.ReaderDataManager.getBookDir
import app.reader.ReaderDataManager.records
import app.reader.ReaderDataManager.saveRecords
import app.reader.TextUtils2.extractBookTitle
import com.torsazo.purereader.R
import com.torsazo.purereader.activity.main.MainActivity

object BookShelf {

    /**
     * Only records of type 2201 or 2202 are compared; an empty list, no match or any thrown error
     * gives false.
     */
    private fun hasBook(md5: String): Boolean {
        return try {
            if (records.isEmpty()) return false
            for (book in records) {
                if (book.bookType != 2202 && book.bookType != 2201) continue
                if (book.bookId == md5) return true
            }
            false
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * A TXT record for the stored copy at path; its id is the MD5 of the content, as hasBook
     * compares, and its details text is the first line of the book.
     */
    private fun createBook(parentId: String?, title: String, author: String, discover: String, path: String): BookRecord {
        val book = BookRecord()
        // The file length and MD5 are both read from the stored copy at path, so that copy must
        // already exist when this is called.
        book.setBookDetails(2201, "", path.toFile().fileMd5(), title, author, discover, path.toFile().length(), path)
        return book
    }

    /**
     * files holds pairs of source path and filter index, and failures collects pairs of file name
     * and reason. counter is a one-element array so the lambdas can raise the success count and
     * the caller can read it afterwards.
     */
    class ImportResultHandler(
        private val files: ArrayList<Pair<String, Int>>,
        private val counter: IntArray,
        private val failures: ArrayList<Pair<String, String>>,
        private val dialog: ResizableDialog,
        private val onRefresh: () -> Unit,
        private val context: Context
    ) {
        /**
         * Only installs the task body and its callback; running the task is left to the caller of
         * the ProgressTask.
         */
        fun handleImportResult(task: ProgressTask) {
            task.task = {
                TaskRunner.execute(ActionHolder {
                    if (files.isNotEmpty()) {
                        for (filePair in files) {
                            var title = ""
                            val author = "匿名 著"
                            var type = 0
                            var ext: String
                            // The path is lowercased before the extension check, so "Book.TXT"
                            // maps to type 2201 and "a.EPUB" to type 2202. Any other extension
                            // keeps type 0 and is reported as unsupported.
                            if (TextUtils2.toLower(filePair.first).endsWith(".txt")) {
                                ext = ".txt"
                                type = 2201
                            } else if (TextUtils2.toLower(filePair.first).endsWith(".epub")) {
                                ext = ".epub"
                                type = 2202
                            } else {
                                ext = ".unknown"
                            }
                            // The duplicate check uses the content MD5 of the source file and runs
                            // before the size limit. A file already on the shelf is therefore
                            // reported as existing even when the shelf is full.
                            if (!hasBook(filePair.first.toFile().fileMd5())) {
                                title = filePair.first.toFile().name
                                // Import is refused once 30 records exist, and the check runs
                                // before each add, so with exactly 30 shelved no further book is
                                // accepted.
                                if (records.size >= 30) {
                                    failures.add(Pair(filePair.first.toFile().name, "已达到最大 30 本书上限"))
                                } else when (type) {
                                    2201 -> {
                                        // The stored copy is named by its content hash, for
                                        // example the books dir followed by the MD5 and ".txt", so
                                        // two names with the same content map to one file.
                                        val targetPath = getBooksDir() + filePair.first.toFile().fileMd5() + ext
                                        filePair.first.toFile().copyFileTo(targetPath)
                                        val book = createBook(
                                            "",
                                            extractBookTitle(title.substring(0, title.length - 4)),
                                            author,
                                            filePair.first.readFirstLineLimited(30),
                                            targetPath
                                        )
                                        // The filter index that came with the file pair is kept on
                                        // the record.
                                        book.filterIndex = filePair.second
                                        // New books go in at index 0, so the most recent import is
                                        // listed first.
                                        records.add(0, book)
                                        counter[0]++
                                    }
                                    2202 -> {
                                        // Any error thrown during EPUB parsing is recorded as one
                                        // generic failure for this file.
                                        val ErrorCallback: (Throwable) -> Unit = { error ->
                                            failures.add(
                                                Pair(
                                                    filePair.first.toFile().name,
                                                    "无法解析的 EPUB 格式"
                                                    )
                                                )
                                            }
                                        TaskRunner.execute(ActionHolder {
                                            // parseBookFile returns a pair of a record, which may
                                            // be null, and a reason; the reason becomes the
                                            // failure text when no record comes back.
                                            val parsed = BookEditHelper.parseBookFile(filePair.first)
                                            val book = parsed.first
                                            if (book != null) {
                                                book.filterIndex = filePair.second
                                                records.add(0, book)
                                                counter[0]++
                                            } else failures.add(Pair(filePair.first.toFile().name, parsed.second))
                                        }, ErrorCallback)
                                    }
                                    else -> failures.add(Pair(filePair.first.toFile().name, "不支持此格式的书本"))
                                }
                            } else {
                                failures.add(Pair(filePair.first.toFile().name, "书架已经存在此书本"))
                            }
                        }
                    } else {
                        task.result = false
                    }
                    // Records are saved once after the whole loop rather than after each book.
                    saveRecords()
                    task.result = true
                }, { error -> task.result = false })
            }
            task.setCallback {
                // The callback waits 250 ms, then closes the progress dialog before any result is
                // shown.
                ValueUtils.postDelayed(250) {
                    dialog.cancel()
                    // The refresh and the success toast appear only when at least one book was
                    // added. The failure dialog is shown independently whenever any failures were
                    // collected.
                    if (task.result as Boolean) {
                        if (counter[0] > 0) {
                            onRefresh()
                            ToastHelper.showErrorLong("已成功将 ${counter[0]} 本书放入书架")
                        }
                        if (failures.isNotEmpty()) {
                            createDialog(context) {
                                it.setTitle("以下书本未能被导入")
                                it.setCustomView(R.layout.dialog_import_result)
                                // The non-null assertion requires dialog_import_result to contain
                                // list_failed_books.
                                val listView = it.rootView.findViewById<ListView>(R.id.list_failed_books)!!
                                listView.adapter = FailBooksAdapter(context, failures)
                                it.setPositiveText("关闭")
                                it.setBlurEnabled()
                                it.setGravityBottom()
                                it.setHorizontalLayout()
                                it.setCancelOnBackOnly()
                            }
                        }
                    } else {
                        ToastHelper.showWarning("导入过程发生错误")
                    }
                }
            }

        }
    }

    /**
     * Removes a single record and its files, then hands a status message to onResult.
     */
    class RemoveBookAction(private val book: BookRecord, private val onResult: (String) -> Unit) {
        fun removeBook() {
            PanelBuilder.create { task ->
                task.task = {
                    if (records.isNotEmpty()) {
                        var index = -1
                        // The loop does not stop at a match, so index ends up at the last matching
                        // record.
                        for ((i, thisBook) in records.withIndex()) {
                            if (thisBook.bookType == book.bookType && thisBook.bookId == book.bookId) index = i
                        }
                        if (index != -1) {
                            // A book path can be either a directory or a single file, and each
                            // needs a different delete call.
                            if (book.path.toFile().isDirectory) book.path.toFile().deleteRecursively()
                            else book.path.toFile().deleteFile()
                            // The per-book data directory keyed by bookId is removed as well as
                            // the book file itself.
                            getBookDir(book.bookId).toFile().deleteRecursively()
                            records.removeAt(index)
                            saveRecords()
                            task.result = "移除成功"
                        } else {
                            task.result = "找不到这本书"
                        }
                    } else {
                        task.result = "全部书本为空"
                    }
                }
                task.setCallback {
                    onResult(task.result as String)
                }
            }
        }
    }

    /**
     * Handles several books in one task and saves the records once at the end.
     */
    class RemoveBooksAction(private val books: ArrayList<BookRecord>, private val onResult: (String) -> Unit) {
        fun removeBooks() {
            PanelBuilder.create { task ->
                task.task = {
                    if (records.isNotEmpty()) {
                        val indexes = ArrayList<Int>()
                        for (curBook in books) {
                            // Each requested book's files are deleted before its record index is
                            // looked up.
                            if (curBook.path.toFile().isDirectory) curBook.path.toFile().deleteRecursively()
                            else curBook.path.toFile().deleteFile()
                            getBookDir(curBook.bookId).toFile().deleteRecursively()
                            for ((i, thisBook) in records.withIndex()) {
                                // Every matching index is collected, so duplicates of a record are
                                // all removed.
                                if (thisBook.bookType == curBook.bookType && thisBook.bookId == curBook.bookId) indexes.add(i)
                            }
                        }
                        if (indexes.isNotEmpty()) {
                            // Remove from the highest index down so earlier removals don't shift later ones
                            indexes.sortDescending()
                            for (index in indexes) records.removeAt(index)
                            saveRecords()
                            // The message reports books.size, the number requested. For example,
                            // if 3 are requested and 2 match, it still says 3.
                            task.result = "已移除 ${books.size} 本书"
                        } else {
                            task.result = "找不这些书"
                        }
                    } else {
                        task.result = "全部书本为空"
                    }
                }
                task.setCallback {
                    onResult(task.result as String)
                }
            }
        }
    }

    /**
     * The throwable is ignored and the same fixed message is always passed to onResult.
     */
    class RemoveBookErrorHandler(private val onResult: (String) -> Unit) {
        fun onError(error: Throwable?) {
            onResult("移除书本时发生错误")
        }
    }

    class RemoveBooksErrorHandler(private val onResult: (String) -> Unit) {
        fun onError(error: Throwable?) {
            onResult("移除书本时发生错误")
        }
    }

    /**
     * Replaces every record whose type and id match config.holder with that holder object. It
     * saves only when the list is non-empty.
     */
    class UpdateBookAction(private val config: ReaderConfig) {
        fun updateBook() {
            if (records.isNotEmpty()) {
                for ((i, thisBook) in records.withIndex()) {
                    if (thisBook.bookType == config.holder.bookType && thisBook.bookId == config.holder.bookId) records[i] =
                        config.holder
                }
                saveRecords()
            }
        }

    }

    object RefreshMainAction {
        fun refreshMainActivity() {
            // If no main activity is available, the safe call skips the reload.
            val mainActivity = AppHolder.getMainActivity<MainActivity>()
            mainActivity?.reloadMainFragment()
        }
    }

    object RefreshMainDelayedAction {
        /**
         * Same lookup and reload as RefreshMainAction.
         */
        fun refreshMainActivity() {
            val mainActivity = AppHolder.getMainActivity<MainActivity>()
            mainActivity?.reloadMainFragment()
        }
    }
}
