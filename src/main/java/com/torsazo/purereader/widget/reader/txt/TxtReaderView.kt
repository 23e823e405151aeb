package com.torsazo.purereader.widget.reader.txt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import app.reader.AppSettings2
import app.reader.CenterClickListener
import app.reader.ErrorListener
import app.reader.LoadCallback
import app.reader.LoadError
import app.reader.PositionInfo
import app.reader.ReaderConfig
import app.reader.ReaderDataManager
import app.reader.ReaderLog
import app.reader.ReaderViewApi
import app.reader.detectFileCharset
import app.reader.TxtFileLoader
import java.io.File
import java.nio.charset.Charset
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * The TXT reader of ReaderFrameView: reads the book's file, cuts it into chapters by the chapter
 * rule (the book's own, else the global one), and shows it in [readerView], which lays the text
 * out into pages and turns them.
 */
class TxtReaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ReaderViewApi {

    /** The page view */
    val readerView = TxtPageView(context)

    /** Whether the chapter rule compiled at the last load */
    var regexValid = true
        private set

    private var loading = false
    private var centerClickListener: CenterClickListener? = null
    private var pageEdgeListener: ((Boolean) -> Unit)? = null
    private var selectTextListener: ((Boolean, String, Int, Int) -> Unit)? = null
    private var pageChangeListener: ((Float) -> Unit)? = null
    private var downUpListener: ((Boolean) -> Unit)? = null

    /** Whether a text selection is showing, so the next tap only cancels it */
    private var selecting = false

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        addView(readerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        readerView.onTap = { side ->
            when {
                selecting -> hideMenu()
                side == true -> prevPage()
                side == false -> nextPage()
                // A centre tap closes an open menu; with nothing open it opens the menus.
                else -> centerClickListener?.let { if (!it.onCenterTap()) it.onCenterLongTap() }
            }
        }
        readerView.onLongPress = { text, x, y ->
            selecting = true
            selectTextListener?.invoke(false, text, x, y)
        }
        readerView.onDownUp = { downUpListener?.invoke(it) }
        readerView.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            // The page start is found again for the new size.
            if (r - l != or - ol || b - t != ob - ot) post { skipToPosition(readerView.paragraph, readerView.charIndex) }
        }
    }

    /** [paragraph, char index] of the current page's start */
    val currentPagePosition: Array<Int>
        get() = arrayOf(readerView.paragraph, readerView.charIndex)

    /**
     * Adds a saved chapter; the arguments come in the order ReaderFrameView replays them.
     */
    fun addChapter(title: String, chapterIndex: Int, readBeginIndex: Int, readEndCharIndex: Int, readParagraph: Int, readEndParagraph: Int, readCharIndex: Int) {
        readerView.chapters.add(TxtPageView.Chapter(title, chapterIndex, readBeginIndex, readParagraph, readCharIndex, readEndParagraph, readEndCharIndex))
    }

    /** Lays the pages out again after chapters were added */
    fun requestRefresh() {
        readerView.invalidateLayout()
        skipToPosition(readerView.paragraph, readerView.charIndex)
    }

    private fun notifyPageChanged() {
        pageChangeListener?.invoke(readerView.progress)
    }

    override fun loadChapter(config: ReaderConfig, completion: (Boolean, String) -> Unit) {
        val record = config.holder
        val path = record.path ?: ""
        loading = true
        val txt = record.txtBookBean
        // Saved chapters (possibly edited) are replayed by the caller, so the rule runs only on
        // the first open.
        val splitChapters = record.bookingChapters.isEmpty() && !(txt?.isDisableChapter ?: false)
        // A new book carries the default rule; only a rule set on the book (its chapter
        // configuration) overrides the one chosen in the settings.
        val rule = txt?.chapterMatch?.takeIf { it.isNotBlank() && it != ReaderDataManager.getDefaultPathValue() }
            ?: AppSettings2.getChapterTXTPatternMatch()
        Thread {
            // The engine's loader checks the file and reads the position it has saved for it.
            var error: LoadError? = null
            var position = PositionInfo()
            TxtFileLoader().loadFile(path, object : LoadCallback {
                override fun getDbDir(): String = File(context.filesDir, "txt").path
                override fun onLoaded(info: PositionInfo) {
                    position = info
                }
            }, object : ErrorListener {
                override fun onError(loadError: LoadError) {
                    error = loadError
                }

                override fun onFinish() {}

                override fun showMessage(message: String) = ReaderLog.logDebug("TxtReaderView", message)
            })
            if (error != null) {
                mainHandler.post {
                    loading = false
                    completion(false, "书本文件不存在：${record.path}")
                }
                return@Thread
            }
            try {
                // The record keeps "gbk" until the user picks a charset, so a file that is found
                // to be UTF-8 or UTF-16 (detectFileCharset, as the import reads its first line) is
                // read as such; other files take the book's charset.
                val detected = File(path).detectFileCharset()
                val charset = try {
                    Charset.forName(if (detected != "GBK") detected else txt?.charSet?.takeIf { it.isNotBlank() } ?: detected)
                } catch (e: Exception) {
                    Charsets.UTF_8
                }
                val lines = File(path).readText(charset).split("\n").map { it.trimEnd('\r') }
                val chapters = ArrayList<TxtPageView.Chapter>()
                var valid = true
                if (splitChapters) try {
                    val pattern = Pattern.compile(rule ?: "")
                    var begin = 0
                    lines.forEachIndexed { index, line ->
                        if (line.isNotBlank() && line.length <= 60 && pattern.matcher(line).find())
                            chapters.add(TxtPageView.Chapter(line.trim(), chapters.size, begin, index, 0, index + 1, 0))
                        begin += line.length
                    }
                    // Each chapter ends where the next begins, the last one at the end.
                    for (i in chapters.indices) {
                        chapters[i].readEndParagraph = if (i + 1 < chapters.size) chapters[i + 1].readParagraph else lines.size
                        chapters[i].readEndCharIndex = 0
                    }
                } catch (e: PatternSyntaxException) {
                    valid = false
                }
                mainHandler.post {
                    regexValid = valid
                    readerView.chapters.clear()
                    readerView.chapters.addAll(chapters)
                    readerView.setText(lines)
                    loading = false
                    // The book opens where the loader found it; the caller then moves to the
                    // position saved with the book.
                    readerView.skipTo(position.start.coerceAtLeast(0), position.end.coerceAtLeast(0))
                    completion(true, "")
                }
            } catch (e: Exception) {
                mainHandler.post {
                    loading = false
                    completion(false, "书本读取失败：${e.message}")
                }
            }
        }.start()
    }

    override fun applyFont(fontPath: String, contentFontSize: Int, contentFontWeight: Int) {
        // Called with the background image path, its alpha and the colour under it.
        val image = try {
            BitmapFactory.decodeFile(fontPath)
        } catch (e: Exception) {
            null
        }
        readerView.setPageBackground(contentFontWeight, image, contentFontSize)
    }

    override fun setLineSpacing(fontDPI: Float) = readerView.setLineSpacing(fontDPI.toInt())

    override fun setChapterTitle(chapterIndex: Int, chapterTitle: String) {
        readerView.chapters.getOrNull(chapterIndex)?.title = chapterTitle
    }

    override fun setOnCenterAreaClickListener(listener: CenterClickListener) {
        centerClickListener = listener
    }

    override fun setOnPageEdgeListener(listener: (Boolean) -> Unit) {
        pageEdgeListener = listener
    }

    override fun setOnSelectTextListener(listener: (Boolean, String, Int, Int) -> Unit) {
        selectTextListener = listener
    }

    override fun setPageChangeListener(listener: (Float) -> Unit) {
        pageChangeListener = listener
    }

    override fun setPadding(paddingLeft: Int, paddingBottom: Int) {
        readerView.setPaddingLeft(paddingLeft)
        readerView.setPaddingBottom(paddingBottom)
    }

    override fun isLoading(): Boolean = loading

    override fun getCurrentChapterIndex(): Int {
        var index = 0
        readerView.chapters.forEachIndexed { i, chapter -> if (chapter.readParagraph <= readerView.paragraph) index = i }
        return index
    }

    override fun nextPage() {
        if (readerView.nextPage()) notifyPageChanged() else pageEdgeListener?.invoke(false)
    }

    override fun prevPage() {
        if (readerView.prevPage()) notifyPageChanged() else pageEdgeListener?.invoke(true)
    }

    override fun refresh() {
        readerView.invalidateLayout()
        skipToPosition(readerView.paragraph, readerView.charIndex)
    }

    override fun hideMenu() {
        if (selecting) {
            selecting = false
            readerView.clearSelection()
            selectTextListener?.invoke(true, "", 0, 0)
        }
    }

    override fun isAutoScroll(): Boolean = !loading && readerView.paragraphs.isNotEmpty()

    override fun refreshPage() = readerView.invalidate()

    override fun setBackground(color: Int) = readerView.setPageBackground(color, null, 255)

    override fun setBackground(image: Bitmap) = readerView.setPageBackground(0, image, 255)

    override fun setOnDonwUpListener(listener: (Boolean) -> Unit) {
        downUpListener = listener
    }

    override fun resetState() {
        hideMenu()
        refresh()
    }

    override fun skipToPosition(paragraph: Int, charIndex: Int) {
        readerView.skipTo(paragraph, charIndex)
        notifyPageChanged()
    }

    /** EPUB positions don't apply to a TXT book */
    override fun skipToPosition(index: Int, anchor: String) {}

    override fun skipToProgress(fraction: Float) {
        val paragraphs = readerView.paragraphs
        if (paragraphs.isEmpty()) return
        val target = (readerView.offsetOf(paragraphs.size, 0) * (fraction / 100F).coerceIn(0F, 1F)).toLong()
        var p = 0
        while (p + 1 < paragraphs.size && readerView.offsetOf(p + 1, 0) <= target) p++
        skipToPosition(p, (target - readerView.offsetOf(p, 0)).toInt().coerceIn(0, paragraphs[p].length))
    }

    override fun reload() = refresh()

    override fun recycle() {
        readerView.setPageBackground(0, null, 255)
    }

    override fun release() {
        readerView.chapters.clear()
        // The engine's release drops the text (clearChapters) and resets the paint and bitmaps.
        readerView.state.release()
    }
}
