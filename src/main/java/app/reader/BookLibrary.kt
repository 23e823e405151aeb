/*
 * Reads an EPUB file into a BookRecord and flattens its table of contents into one shared chapter
 * list. parseEpub unzips the book under getBooksDir() in a folder named by the file's md5, reads
 * it with epublib, saves any cover at the md5's logo path and fills the record. addBooks and
 * insertBooks append ChapterBean entries numbered from nextIndex, which keeps counting across
 * calls until clearBooks resets it and empties the list.
 */
package app.reader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.reader.ReaderDataManager.createDefaultMargins
import app.reader.ReaderDataManager.getBooksDir
import app.reader.ReaderDataManager.getLogoPath
import app.reader.ValueUtils.valueIf
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipFile
import nl.siegmann.epublib.domain.Book
import nl.siegmann.epublib.domain.Metadata
import nl.siegmann.epublib.epub.EpubReader

object BookLibrary {
    private val books = ArrayList<ChapterBean>()
    /**
     * Shared by addBooks and insertBooks and not reset by parseEpub, so a new book's chapters
     * start at 0 only after clearBooks.
     */
    private var nextIndex = 0


    fun getBooks(): ArrayList<ChapterBean> {
        return books
    }

    fun clearBooks() {
        nextIndex = 0
        books.clear()
    }

    /**
     * The message keeps its initial value only when the book, its metadata and its package file
     * were all read; otherwise it names the stage that failed. The record is filled before the
     * package-file check, so a book whose package file is missing still gets its details written.
     */
    fun parseEpub(path: String, bookRecord: BookRecord): String {
        // The md5 names both the unzip folder, which is the getBooksDir() + md5 passed to
        // setBookDetails, and the logo file.
        val md5 = path.toFile().fileMd5()
        var logoPath = ""
        val epubBook = EpubReader().readFromFile(path, getBooksDir())

        var message = ""
        if (epubBook != null) {
            logoPath = getLogoPath(md5)
            val meta = epubBook.metadata
            if (meta != null) {
                val name: String?
                val author: String?

                val intro: String?
                val publisher: String?
                val publishDate: String?
                val rootPath: String?

                if (epubBook.isAbsHasLogo) {
                    // Only a book with a cover keeps the logo path and clears isShowBookType;
                    // without a cover the record gets an empty logo path.
                    BitmapDecoder.save(epubBook.absLogoBitmap, logoPath)
                    bookRecord.isShowBookType = false
                } else logoPath = ""
                name = meta.absTitle
                author = meta.absAuthor
                intro = meta.absDescription
                publisher = meta.absPublisher
                publishDate = meta.absPublisherDate
                rootPath = epubBook.absRootPath
                val fileSize = path.toFile().length()
                // Each text gets a fallback through valueIf and the Elvis operator, so the read
                // value, which may be "_0", is used only when valueIf returns null.
                bookRecord.setBookDetails(
                    2202,
                    logoPath,
                    md5,
                    valueIf(TextUtils2.isUnderscoreZero(name), path.toFile().name.getFileNameWithoutExtension()) ?: name,
                    valueIf(TextUtils2.isUnderscoreZero(author), "匿名 著") ?: author,
                    valueIf(TextUtils2.isUnderscoreZero(intro), "暂无书本详情") ?: intro,
                    fileSize,
                    getBooksDir() + md5
                )
                // A missing package or navigation file is stored as "_0", the same marker the
                // metadata readers use.
                bookRecord.setEpubBookDetails(
                    "UTF-8",
                    valueIf(TextUtils2.isUnderscoreZero(publisher), "未知") ?: publisher,
                    valueIf(TextUtils2.isUnderscoreZero(publishDate), "未知")
                        ?: publishDate,
                    rootPath,
                    epubBook.opfResource?.href ?: "_0",
                    epubBook.ncxResource?.href ?: "_0",
                    ArrayList()
                )
                if (epubBook.opfResource?.href == null) message = "EPUB 书本解析文件已损坏"
            } else message = "EPUB 书本信息已损坏"
        } else message = "不是有效的 EPUB 书本"

        return message
    }

    // 添加章节 Toc
    fun addBooks(tableOfContents: ArrayList<EpubParseToc>) {
        if (tableOfContents.isNotEmpty()) {
            for (toc in tableOfContents) {
                // 清除 Epub 书籍标签中多余的空行
                val title = toc.label.trim()
                val textChapterModel = createDefaultMargins()
                // The EpubChapter is built before nextIndex++, so it carries the same index as its
                // ChapterBean; top-level entries get -1 as their parent.
                val epubChapterModel = EpubChapter(
                    toc.href, nextIndex
                )
                books.add(
                    ChapterBean(
                        nextIndex++, title, textChapterModel,
                        epubChapterModel, false,
                        -1
                    )
                )
                // nextIndex - 1 is the index just assigned, so the children name this entry as
                // their parent.
                insertBooks(nextIndex - 1, toc.subitems)
            }
        }
    }

    // 添加子章节 SubToc
    fun insertBooks(parentTocId: Int, subTocs: ArrayList<EpubParseToc>) {
        // parentTocId is passed on unchanged, so nested entries at any depth record the top-level
        // entry as their parent: for A holding B holding C, A gets 0 with parent -1, and B gets 1
        // and C gets 2, both with parent 0.
        if (subTocs.isNotEmpty()) {
            for (toc in subTocs) {
                // 清除 Epub 书籍标签中多余的空行
                val title = toc.label.trim()
                val textChapterModel = createDefaultMargins()
                val epubChapterModel = EpubChapter(
                    toc.href, nextIndex
                )
                books.add(
                    ChapterBean(
                        nextIndex++, title, textChapterModel,
                        epubChapterModel, false,
                        parentTocId
                    )
                )
                // 递归
                insertBooks(parentTocId, toc.subitems)
            }
        }
    }

    /*
     * What parseEpub reads of a book, over epublib: readFromFile unzips the book into dir/<md5>/,
     * where the reader opens its pages, and reads it with epublib. A missing text is "_0".
     */
    private fun EpubReader.readFromFile(path: String, dir: String): Book? {
        val folder = File(dir + path.toFile().fileMd5())
        ZipFile(path).use { zip ->
            for (entry in zip.entries()) {
                val target = File(folder, entry.name)
                // An entry whose canonical path falls outside the book folder, such as one named
                // with ../, is skipped, so every write stays inside that folder.
                if (!target.canonicalPath.startsWith(folder.canonicalPath + File.separator)) continue
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        // epublib reads the original file, not the unzipped copy.
        return FileInputStream(path).use { readEpub(it) }
    }

    private val Book.isAbsHasLogo: Boolean get() = coverImage != null

    private val Book.absLogoBitmap: Bitmap
        get() = coverImage.data.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** The folder of the package file inside the book, "" when it lies at the top. */
    private val Book.absRootPath: String get() = opfResource?.href?.substringBeforeLast('/', "") ?: "_0"

    private fun String?.orUnset(): String = if (isNullOrBlank()) "_0" else this

    private val Metadata.absTitle: String get() = firstTitle.orUnset()

    /**
     * No authors gives "_0". With both name parts null, the text " " trims to empty and also
     * becomes "_0". A firstname "A" with no lastname gives "A".
     */
    private val Metadata.absAuthor: String
        get() = authors.firstOrNull()?.let { "${it.firstname ?: ""} ${it.lastname ?: ""}".trim() }.orUnset()

    private val Metadata.absDescription: String get() = descriptions.firstOrNull().orUnset()

    private val Metadata.absPublisher: String get() = publishers.firstOrNull().orUnset()

    private val Metadata.absPublisherDate: String get() = dates.firstOrNull()?.value.orUnset()
}
