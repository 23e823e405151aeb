/*
 * Keeps a process-wide current book and reader view for the reading screens, and gathers helpers
 * that open, import, save and draw book records. Saves run as ActionHolder lambdas on TaskRunner
 * with an error callback. The open methods set currentBook before starting an activity, so the
 * started screen can fetch the book through getCurrentBook. updateBookView draws a book tile.
 * bindBookView feeds it a stored record, while the editor callbacks at the end feed it values from
 * shared Ref holders and edit fields, so the preview follows each edit. EPUB reading positions are
 * kept as strings in a private shared-preferences file keyed by book id.
 */
package app.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torsazo.purereader.activity.base.TitleFragmentActivity
import com.torsazo.purereader.activity.reader.ReaderActivity
import com.torsazo.purereader.fragment.base.TitleFragment
import com.torsazo.purereader.fragment.lite.BookDataFragment
import com.torsazo.purereader.widget.reader.ReaderFrameView
import app.reader.ReaderDataManager.getAccentColor
import app.reader.ReaderDataManager.getPrimaryColor
import app.reader.ReaderDataManager.getBookCategories
import app.reader.ReaderDataManager.getRecords
import app.reader.ReaderDataManager.getSecondaryColor
import java.util.ArrayList
import kotlin.jvm.internal.Ref

object BookEditHelper {
    /**
     * Set only through setReaderView; while it is null, refreshReaderBook does nothing.
     */
    private var readerView: ReaderFrameView? = null
    /**
     * The book handed from one screen to the next; written by openBook, openBookFragment and the
     * action in loadBookInfo, read through getCurrentBook.
     */
    private var currentBook: BookRecord? = null

    internal fun setReaderView(view: ReaderFrameView?) {
        readerView = view
    }

    fun hasReaderView() = readerView != null

    /**
     * Makes the book held by the attached reader view's config current again, going through
     * loadBookInfo.
     */
    fun refreshReaderBook() {
        readerView?.let { loadBookInfo(it.book) }
    }

    fun getCurrentBook() = currentBook

    /**
     * Saves one record on TaskRunner and reports through callback: an empty string after the save,
     * or the throwable's message (empty when it has none) on failure.
     */
    fun processBook(book: BookRecord, callback: (String) -> Unit) {
        // The callback runs inside the action, after updateBook returns, so it is never reached
        // when the save throws.
        val action: () -> Boolean = {
            updateBook(book)
            callback("")
            true
        }
        val onError: (Throwable) -> Unit = { callback(it.message ?: "") }
        TaskRunner.run(ActionHolder { action() }, onError)
    }

    /**
     * Saves the records in list order and calls callback once at the end. If updateBook throws for
     * one book, the loop stops there, so the later books are not saved and the empty-string
     * callback is skipped.
     */
    fun processBooks(books: ArrayList<BookRecord>, callback: (String) -> Unit) {
        val action: () -> Boolean = {
            for (book in books) {
                updateBook(book)
            }
            callback("")
            true
        }
        val onError: (Throwable) -> Unit = { callback(it.message ?: "") }
        TaskRunner.run(ActionHolder { action() }, onError)
    }

    /**
     * Takes the record held by config and makes it currentBook inside a TaskRunner action.
     * Failures go to SaveErrorCallback rather than back to the caller.
     */
    fun loadBookInfo(config: ReaderConfig) {
        val book = config.holder
        val action: () -> Boolean = {
            currentBook = book
            true
        }
        TaskRunner.run(ActionHolder { action() }, SaveErrorCallback)
    }

    /** The record of the same book on the shelf is replaced by this one and the shelf saved. */
    private fun updateBook(book: BookRecord) = BookShelf.UpdateBookAction(ReaderConfig(book)).updateBook()

    /**
     * Error handler that ignores the throwable's details and shows only a fixed warning toast.
     */
    private object SaveErrorCallback : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            ToastHelper.showWarning("保存书本信息发生错误")
        }
    }

    fun openBook(context: Context, book: BookRecord, initialProgress: Long) {
        // The intent carries only the start position under "markId"; the book itself travels
        // through currentBook, which is why it is set before the activity starts.
        currentBook = book
        val intent = Intent(context, ReaderActivity::class.java)
        intent.putExtra("markId", initialProgress)
        context.startActivity(intent)
    }

    /**
     * Builds a BookDataFragment, stores it in TitleFragmentActivity.fragmentMap under its class
     * name, and passes that same name as "tag" so the activity can look it up. A later call
     * replaces the map entry for the same key.
     */
    fun openBookFragment(context: Context, book: BookRecord) {
        currentBook = book
        val tag = BookDataFragment::class.java.name
        val fragment: TitleFragment =
            try {
                BookDataFragment::class.java.getConstructor().newInstance()
            } catch (e: Exception) {
                BookDataFragment::class.java.newInstance()
            }
        TitleFragmentActivity.fragmentMap[tag] = fragment
        val intent = Intent(context, TitleFragmentActivity::class.java)
        intent.putExtra("tag", tag)
        context.startActivity(intent)
    }

    fun openBookChecked(context: Context, book: BookRecord) {
        // Types 2201 and 2202 open at progress 0. Any other type shows an alert toast and opens
        // nothing.
        when (book.bookType) {
            2201, 2202 -> openBook(context, book, 0)
            else -> ToastHelper.showAlert("暂时不支持打开这种格式的书本")
        }
    }

    fun openBookAt(context: Context, book: BookRecord, initialProgress: Long) {
        // The same type gate as openBookChecked, but the reader starts at the given
        // initialProgress.
        when (book.bookType) {
            2201, 2202 -> openBook(context, book, initialProgress)
            else -> ToastHelper.showAlert("暂时不支持打开这种格式的书本")
        }
    }

    fun openBookWithCallback(context: Context, book: BookRecord, callback: () -> Unit) {
        // Only type 2201 shows a BookConfigSheet. Every other type returns at once and never calls
        // callback, so callers must not wait on it for those types.
        when (book.bookType) {
            2201 -> {
                val sheet = BookConfigSheet(book, context, callback)
                context.showDialog(sheet)
            }
            else -> return
        }
    }

    fun selectBookFile(context: Context, view: View) {
        context.showMenuView(BookImportMenuAction(view, context))
    }

    /**
     * Each pair holds a file path or uri string and an int; singleBookList builds such a list with
     * 0. The context must be an Activity, or the cast throws ClassCastException before anything is
     * shown.
     */
    fun addBooksToShelf(
        context: Context,
        files: ArrayList<Pair<String, Int>>,
        callback: () -> Unit
    ) {
        val dialog = (context as Activity).showToastDialog("正在放入书架")
        // The count of added books lives in a one-element array so it can be changed in place.
        val action = BookAddTask(files, intArrayOf(0), ArrayList(), dialog, callback, context)
        PanelBuilder.create(action)
    }

    /**
     * With a cover file and an unselected book, only the cover shows, and the overlay and type
     * label use 0.7 alpha. With a cover and a selected book, the overlay and type label come back
     * over the cover. Without a cover file, the name, author, overlay and label all show at full
     * opacity over a rounded placeholder.
     */
    fun updateBookView(
        logoPath: String,
        name: String,
        author: String,
        bookType: Int,
        selected: Boolean,
        coverView: ImageView,
        coverContainer: FrameLayout,
        nameView: TextView,
        typeView: TextView,
        authorView: TextView,
        progressOverlay: View
    ) {
        // Only the presence of the file decides the layout; a path whose file is gone is drawn
        // exactly like having no cover.
        val hasCover = logoPath.toFile().exists()
        coverView.visibility = ValueUtils.valueIf(hasCover, getVisibleValue()) ?: getGoneVisibility()
        nameView.visibility = ValueUtils.valueIf(hasCover, getGoneVisibility()) ?: getVisibleValue()
        authorView.visibility = ValueUtils.valueIf(hasCover, getGoneVisibility()) ?: getVisibleValue()
        // Both the overlay and the type label hide only when a cover exists and the book is not
        // selected, so selecting a covered book shows them again.
        progressOverlay.visibility =
            ValueUtils.valueIf(hasCover && !selected, getGoneVisibility()) ?: getVisibleValue()
        typeView.visibility =
            ValueUtils.valueIf(hasCover && !selected, getGoneVisibility()) ?: getVisibleValue()
        authorView.text = author
        // Primary colour, at 0.7 alpha over a cover so the image shows through, or at 1 over the
        // plain placeholder.
        progressOverlay.setBackgroundColor(
            TextUtils2.withAlpha(getPrimaryColor(), ValueUtils.valueIf(hasCover, 0.7f) ?: 1f)
        )
        typeView.text =
            when (bookType) {
                2201 -> "TXT"
                2202 -> "EPUB"
                else -> "BOOK"
            }
        typeView.background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(TextUtils2.withAlpha(getAccentColor(), ValueUtils.valueIf(hasCover, 0.7f) ?: 1f))
                // The top corners stay square and the bottom two get a 7 dp radius.
                val r = dpToPx(7).toFloat()
                // Eight values, one x,y pair per corner, clockwise from top-left.
                cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r)
            }
        // A transparent background when a cover exists, otherwise a rounded placeholder
        coverContainer.background =
            ValueUtils.valueIf(hasCover, ColorDrawable(0))
                ?: GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(getSecondaryColor())
                    cornerRadius = dpToPx(7).toFloat()
                }
        // The raw name goes to TextUtils2.shortenTitle before display, while the author is shown
        // unchanged.
        nameView.text = TextUtils2.shortenTitle(name)
        // The image is loaded only when the file exists. CenterCrop runs before RoundedCorners, so
        // the corners are cut from the cropped image, using the same 7 dp radius as the
        // placeholder.
        if (hasCover) {
            Glide.with(coverView.context)
                .load(logoPath)
                .placeholder(2131624033)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(CenterCrop(), RoundedCorners(dpToPx(7)))
                    )
                )
                .error(2131624031)
                .into(coverView)
        }
    }

    /**
     * Shows a BookEditSheet for the book and passes callback on to it.
     */
    fun confirmDeleteBook(context: Context, book: BookRecord, callback: () -> Unit) {
        context.showDialog(BookEditSheet(book, context, callback))
    }

    /**
     * The name test is exact and case-sensitive.
     */
    fun isCategoryNameListed(name: String): Boolean =
        getBookCategories().any { it.name == name }

    /**
     * Gives "_0" when no position is stored for bookId; it reads the same preference file that
     * saveBookCfi writes.
     */
    fun getBookCfi(bookId: String): String =
        AppHolder.INSTANCE.getAppContext().getSharedPreferences("epub_cfi_resource", Context.MODE_PRIVATE)
            .getString(bookId, "_0") ?: "_0"

    /**
     * The parser fills a fresh BookRecord and returns an empty message on success. The record
     * comes back only in that case. A non-empty message, or any exception (which becomes a fixed
     * message), yields null with that message.
     */
    fun parseBookFile(filePath: String): Pair<BookRecord?, String> {
        val book = BookRecord()
        return try {
            val message = BookLibrary.parseEpub(filePath, book)
            if (message.isEmpty()) Pair(book, "") else Pair(null, message)
        } catch (e: Exception) {
            Pair(null, "无效的 EPUB 书本")
        }
    }

    fun hasCategoryId(id: Int): Boolean = getBookCategories().any { it.id == id }

    // The last matching category wins
    fun getCategoryId(name: String): Int = getBookCategories().lastOrNull { it.name == name }?.id ?: -1

    // Draws again until the id is not taken by any book category
    fun randomCategoryId(): Int {
        // IntRange is inclusive at both ends, so ids run 1 to 9999 and never clash with the -1
        // that getCategoryId returns for no match.
        val id = IntRange(1, 9999).random()
        // Each clash draws again by recursion, so this relies on at least one of the 9999 ids
        // being free.
        return if (hasCategoryId(id)) randomCategoryId() else id
    }

    fun containsBookId(id: String): Boolean =
        getRecords().any { it.bookId == id }

    /**
     * Returns the first record with that id, or null when none matches.
     */
    fun findBook(id: String): BookRecord? =
        getRecords().find { it.bookId == id }

    /**
     * Both an empty shelf and an unknown id give the same fallback name; the early return only
     * skips the search.
     */
    fun getBookName(id: String): String {
        if (getRecords().isEmpty()) {
            return "未知书本"
        }
        val name = findBook(id)?.name
        return name ?: "未知书本"
    }

    /**
     * apply() writes to disk in the background, so the value is visible to getBookCfi at once in
     * this process.
     */
    fun saveBookCfi(key: String, cfi: String) {
        AppHolder.INSTANCE.getAppContext().getSharedPreferences("epub_cfi_resource", Context.MODE_PRIVATE)
            .edit()
            .putString(key, cfi)
            .apply()
    }

    /**
     * The type is always 2201. The file-name part is the file name without its extension, and the
     * size comes from File.length, which is 0 for a missing file.
     */
    fun createBookFromPaths(
        bookId: String,
        bookName: String,
        bookAuthors: String,
        bookLogoPath: String,
        bookFilePath: String
    ): BookRecord {
        val book = BookRecord()
        book.setBookDetails(
            2201,
            bookLogoPath,
            bookId,
            bookName,
            bookAuthors,
            bookFilePath.toFile().nameWithoutExtension,
            bookFilePath.toFile().length(),
            bookFilePath
        )
        return book
    }

    /**
     * Wraps one uri, paired with 0, in the list shape that addBooksToShelf takes.
     */
    fun singleBookList(uri: String): ArrayList<Pair<String, Int>> {
        val list = ArrayList<Pair<String, Int>>()
        list.add(Pair(uri, 0))
        return list
    }

    fun bindBookView(
        book: BookRecord,
        coverView: ImageView,
        coverContainer: FrameLayout,
        nameView: TextView,
        typeView: TextView,
        authorView: TextView,
        progressOverlay: View
    ) {
        updateBookView(
            book.logoPath,
            book.name,
            book.author,
            book.bookType,
            book.isSelected,
            coverView,
            coverContainer,
            nameView,
            typeView,
            authorView,
            progressOverlay
        )
    }

    /** Runs the import of BookShelf.ImportResultHandler on the panel's task. */
    private class BookAddTask(
        private val bookPaths: ArrayList<Pair<String, Int>>,
        private val currentIndex: IntArray,
        private val failures: ArrayList<Pair<String, String>>,
        private val progressDialog: ResizableDialog,
        private val onComplete: () -> Unit,
        private val context: Context
    ) : (ProgressTask) -> Unit {
        /**
         * Each call builds a new ImportResultHandler over the same shared holders, so the progress
         * kept in them carries over between calls.
         */
        override fun invoke(task: ProgressTask) = processBooks(task)

        private fun processBooks(task: ProgressTask) {
            BookShelf.ImportResultHandler(bookPaths, currentIndex, failures, progressDialog, onComplete, context)
                .handleImportResult(task)
        }
    }

    /**
     * Binds a checkbox to the selected flag in bookBinding. Toggling writes the flag back and
     * redraws the preview with the current cover path and edit text. The Ref holders are shared
     * with the other editor tasks, and pathHolder must hold a String or the cast throws.
     */
    class BookPropertyEditor(
        private val bookBinding: Ref.BooleanRef,
        private val pathHolder: Ref.ObjectRef<Any>,
        private val bookName: EditText,
        private val bookAuthor: EditText,
        private val bookType: Int,
        private val coverView: ImageView,
        private val coverContainer: FrameLayout,
        private val nameView: TextView,
        private val typeView: TextView,
        private val authorView: TextView,
        private val progressOverlay: View
    ) : (CheckBoxBinder) -> Unit {
        override fun invoke(binder: CheckBoxBinder) {
            binder.setChecked(bookBinding.element)
            binder.setOnChecked(
                object : (Boolean) -> Unit {
                    override fun invoke(isChecked: Boolean) {
                        bookBinding.element = isChecked
                        updateBookView(
                            pathHolder.element as String,
                            bookName.textString,
                            bookAuthor.textString,
                            bookType,
                            isChecked,
                            coverView,
                            coverContainer,
                            nameView,
                            typeView,
                            authorView,
                            progressOverlay
                        )
                    }
                }
            )
        }
    }

    /**
     * Redraws only while pathHolder holds an empty path, and draws the name and author from the
     * edit fields. A chosen cover path is left alone here.
     */
    class NameChangeTask(
        private val pathHolder: Ref.ObjectRef<Any>,
        private val bookName: EditText,
        private val bookAuthor: EditText,
        private val bookType: Int,
        private val bookBinding: Ref.BooleanRef,
        private val coverView: ImageView,
        private val coverContainer: FrameLayout,
        private val nameView: TextView,
        private val typeView: TextView,
        private val authorView: TextView,
        private val progressOverlay: View
    ) : () -> Unit {
        override fun invoke() = refreshView()

        private fun refreshView() {
            if ((pathHolder.element as String).isEmpty()) {
                updateBookView(
                    pathHolder.element as String,
                    bookName.textString,
                    bookAuthor.textString,
                    bookType,
                    bookBinding.element,
                    coverView,
                    coverContainer,
                    nameView,
                    typeView,
                    authorView,
                    progressOverlay
                )
            }
        }
    }

    /**
     * Same rule as NameChangeTask: it redraws from the edit fields only while no cover path is
     * set.
     */
    class AuthorChangeTask(
        private val pathHolder: Ref.ObjectRef<Any>,
        private val bookName: EditText,
        private val bookAuthor: EditText,
        private val bookType: Int,
        private val bookBinding: Ref.BooleanRef,
        private val coverView: ImageView,
        private val coverContainer: FrameLayout,
        private val nameView: TextView,
        private val typeView: TextView,
        private val authorView: TextView,
        private val progressOverlay: View
    ) : () -> Unit {
        override fun invoke() = refreshView()

        private fun refreshView() {
            if ((pathHolder.element as String).isEmpty()) {
                updateBookView(
                    pathHolder.element as String,
                    bookName.textString,
                    bookAuthor.textString,
                    bookType,
                    bookBinding.element,
                    coverView,
                    coverContainer,
                    nameView,
                    typeView,
                    authorView,
                    progressOverlay
                )
            }
        }
    }

    /**
     * Opens ImagePicker with a PathSetCallback built from the same shared holders, so the picked
     * path lands in pathHolder and updates the preview.
     */
    class PathSelectTask(
        private val context: Context,
        private val logoState: Ref.BooleanRef,
        private val pathHolder: Ref.ObjectRef<Any>,
        private val clearLogoView: View,
        private val bookType: Int,
        private val bookBinding: Ref.BooleanRef,
        private val coverView: ImageView,
        private val coverContainer: FrameLayout,
        private val nameView: TextView,
        private val typeView: TextView,
        private val authorView: TextView,
        private val progressOverlay: View
    ) : () -> Unit {
        override fun invoke() = pickPath()

        private fun pickPath() {
            ImagePicker.pickImage(
                context,
                PathSetCallback(
                    logoState,
                    pathHolder,
                    clearLogoView,
                    bookType,
                    bookBinding,
                    coverView,
                    coverContainer,
                    nameView,
                    typeView,
                    authorView,
                    progressOverlay
                )
            )
        }
    }

    /**
     * Undoes a chosen cover: it clears the logo flag, disables the clear control, empties the path
     * and redraws from the edit fields.
     */
    class PathClearTask(
        private val logoState: Ref.BooleanRef,
        private val pathHolder: Ref.ObjectRef<Any>,
        private val clearLogoView: View,
        private val bookName: EditText,
        private val bookAuthor: EditText,
        private val bookType: Int,
        private val bookBinding: Ref.BooleanRef,
        private val coverView: ImageView,
        private val coverContainer: FrameLayout,
        private val nameView: TextView,
        private val typeView: TextView,
        private val authorView: TextView,
        private val progressOverlay: View
    ) : () -> Unit {
        override fun invoke() = clearPath()

        private fun clearPath() {
            logoState.element = false
            clearLogoView.isEnabled = false
            pathHolder.element = ""
            updateBookView(
                "",
                bookName.textString,
                bookAuthor.textString,
                bookType,
                bookBinding.element,
                coverView,
                coverContainer,
                nameView,
                typeView,
                authorView,
                progressOverlay
            )
        }
    }

    /**
     * Takes the picked image path, marks a logo as set, enables the clear control and redraws.
     * Name and author are passed empty, so the text views stay blank if the picked file does not
     * exist.
     */
    class PathSetCallback(
        private val logoState: Ref.BooleanRef,
        private val pathHolder: Ref.ObjectRef<Any>,
        private val clearLogoView: View,
        private val bookType: Int,
        private val bookBinding: Ref.BooleanRef,
        private val coverView: ImageView,
        private val coverContainer: FrameLayout,
        private val nameView: TextView,
        private val typeView: TextView,
        private val authorView: TextView,
        private val progressOverlay: View
    ) : (String) -> Unit {
        override fun invoke(path: String) = setPath(path)

        private fun setPath(path: String) {
            logoState.element = true
            pathHolder.element = path
            clearLogoView.isEnabled = true
            updateBookView(
                pathHolder.element as String,
                "",
                "",
                bookType,
                bookBinding.element,
                coverView,
                coverContainer,
                nameView,
                typeView,
                authorView,
                progressOverlay
            )
        }
    }
}
