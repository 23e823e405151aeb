package app.reader

import nl.siegmann.epublib.epub.EpubReader

object BookLibrary {
    /**
     * nextIndex keeps growing across addBooks calls until clearBooks runs, so every chapter id in
     * books is unique.
     */
    private val books = ArrayList<ChapterBean>()
    private var nextIndex = 0


    /**
     * This returns the live list, not a copy.
     */
    fun getBooks(): ArrayList<ChapterBean> {
        return books
    }

    fun clearBooks() {
        // The index is reset together with the list so that ids start again at 0.
        nextIndex = 0
        books.clear()
    }

    fun parseEpub(path: String, bookRecord: BookRecord): String {
        // The MD5 names both the logo file and the book directory.
        val md5 = fileMd5(path.toFile())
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
                    saveBitmap(epubBook.absLogoBitmap, logoPath)
                    bookRecord.showBookType = false
                } else logoPath = ""
                name = meta.absTitle
                author = meta.absAuthor
                intro = meta.absDescription
                publisher = meta.absPublisher
                publishDate = meta.absPublisherDate
                rootPath = epubBook.absRootPath
                val fileSize = path.toFile().length()
                bookRecord.fillBookDetails(
                    2202,
                    logoPath,
                    md5,
                    valueIf(TextUtils2.isUnderscoreZero(name), getFileNameWithoutExtension(path.toFile().name)) ?: name,
                    valueIf(TextUtils2.isUnderscoreZero(author), "匿名 著") ?: author,
                    valueIf(TextUtils2.isUnderscoreZero(intro), "暂无书本详情") ?: intro,
                    fileSize,
                    getBooksDir() + md5
                )
                bookRecord.fillEpubDetails(
                    "UTF-8",
                    valueIf(TextUtils2.isUnderscoreZero(publisher), "未知") ?: publisher,
                    valueIf(TextUtils2.isUnderscoreZero(publishDate), "未知")
                        ?: publishDate,
                    rootPath,
                    epubBook.opfResource?.href ?: "_0",
                    epubBook.ncxResource?.href ?: "_0",
                    ArrayList()
                )
                if (epubBook.opfResource.href == null) message = "EPUB 书本解析文件已损坏"
            } else message = "EPUB 书本信息已损坏"
        } else message = "不是有效的 EPUB 书本"

        // An empty string means parsing succeeded. Any other value describes the failure.
        return message
    }

    // 添加章节 Toc
    fun addBooks(tableOfContents: ArrayList<EpubParseToc>) {
        if (tableOfContents.isNotEmpty()) {
            for (toc in tableOfContents) {
                // 清除 Epub 书籍标签中多余的空行
                val title = toc.label.trim()
                val textChapterModel = createTextChapter()
                val epubChapterModel = EpubChapter(
                    toc.href, nextIndex
                )
                books.add(
                    ChapterBean(
                        nextIndex++, title, textChapterModel,
                        epubChapterModel, matchNext = false,
                        subLength = -1
                    )
                )
                // nextIndex - 1 is the id of the chapter just added, and it becomes subLength for
                // its children. Top-level chapters use -1.
                insertBooks(nextIndex - 1, toc.subitems)
            }
        }
    }

    // 添加子章节 SubToc
    fun insertBooks(parentTocId: Int, subTocs: ArrayList<EpubParseToc>) {
        if (subTocs.isNotEmpty()) {
            for (toc in subTocs) {
                // 清除 Epub 书籍标签中多余的空行
                val title = toc.label.trim()
                val textChapterModel = createTextChapter()
                val epubChapterModel = EpubChapter(
                    toc.href, nextIndex
                )
                books.add(
                    ChapterBean(
                        nextIndex++, title, textChapterModel,
                        epubChapterModel, false,
                        subLength = parentTocId
                    )
                )
                // 递归
                insertBooks(parentTocId, toc.subitems)
            }
        }
    }


}
