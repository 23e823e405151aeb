package com.torsazo.purereader.widget.reader.txt

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * The page of the TXT reader: lays the book's paragraphs out into pages by the text size, line
 * spacing and padding, draws the current page and turns pages on taps. A position is a paragraph
 * index and a character index inside that paragraph.
 */
class TxtPageView(context: Context) : View(context) {

    /** One chapter of the book: its title and where it starts and ends (end exclusive) */
    class Chapter(
        var title: String,
        var chapterIndex: Int,
        var readBeginIndex: Int,
        var readParagraph: Int,
        var readCharIndex: Int,
        var readEndParagraph: Int,
        var readEndCharIndex: Int
    )

    /** One line of a page: chars [start, end) of a paragraph */
    class Line(val paragraph: Int, val start: Int, val end: Int)

    /** The book's paragraphs (lines of the file) */
    var paragraphs: List<String> = emptyList()
        internal set

    /** Chapters of the book, in order */
    val chapters = ArrayList<Chapter>()

    /** Start of the current page */
    var paragraph = 0
        private set
    var charIndex = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 48F; color = 0xFF333333.toInt() }
    private var lineSpacingPx = 20
    private var paddingL = 40
    private var paddingT = 40
    private var paddingR = 40
    private var paddingB = 40
    private var backgroundColorValue = 0xFFFEFEFE.toInt()
    private var backgroundImage: Bitmap? = null
    private var backgroundAlpha = 255

    /** Page starts of each section (a section runs from one chapter start to the next) */
    private val pageCache = HashMap<Int, List<IntArray>>()

    /** Called with true for a tap on the left part, false for the right part, null for the centre */
    var onTap: ((Boolean?) -> Unit)? = null

    /** Called on a long press with the pressed line's text and the press position */
    var onLongPress: ((String, Int, Int) -> Unit)? = null

    /** Called with true when a finger goes down and false when it goes up */
    var onDownUp: ((Boolean) -> Unit)? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val third = width / 3F
            onTap?.invoke(
                when {
                    e.x < third -> true
                    e.x > width - third -> false
                    else -> null
                }
            )
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val line = lineAt(e.y) ?: return
            onLongPress?.invoke(paragraphs[line.paragraph].substring(line.start, line.end), e.x.toInt(), e.y.toInt())
        }
    })

    /** Total characters of the book, for the progress */
    private var totalChars = 0L

    /** Characters before each paragraph */
    private var offsets = LongArray(0)

    fun setText(lines: List<String>) {
        paragraphs = lines
        offsets = LongArray(lines.size + 1)
        for (i in lines.indices) offsets[i + 1] = offsets[i] + lines[i].length
        totalChars = offsets[lines.size]
        invalidateLayout()
    }

    /** Characters before the position */
    fun offsetOf(paragraph: Int, charIndex: Int): Long =
        if (paragraphs.isEmpty()) 0 else offsets[paragraph.coerceIn(0, paragraphs.size)] + charIndex

    /** Position of the page start as a fraction of the book (1 on the last page) */
    val progress: Float
        get() = when {
            totalChars == 0L -> 0F
            width > 0 && isLastPage() -> 1F
            else -> offsetOf(paragraph, charIndex).toFloat() / totalChars
        }

    fun setTextSize(px: Int) {
        paint.textSize = px.toFloat()
        invalidateLayout()
    }

    fun setTextColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setLineSpacing(px: Int) {
        lineSpacingPx = px
        invalidateLayout()
    }

    fun setTextBold(bold: Boolean) {
        paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        invalidateLayout()
    }

    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingL = left; paddingT = top; paddingR = right; paddingB = bottom
        invalidateLayout()
    }

    fun setPaddingLeft(px: Int) = setTextPadding(px, paddingT, paddingR, paddingB)
    fun setPaddingTop(px: Int) = setTextPadding(paddingL, px, paddingR, paddingB)
    fun setPaddingRight(px: Int) = setTextPadding(paddingL, paddingT, px, paddingB)
    fun setPaddingBottom(px: Int) = setTextPadding(paddingL, paddingT, paddingR, px)

    fun setPageBackground(color: Int, image: Bitmap?, alpha: Int) {
        backgroundColorValue = color
        backgroundImage = image
        backgroundAlpha = alpha.coerceIn(0, 255)
        invalidate()
    }

    /** Drops the laid-out pages, so the next draw lays them out again; the position stays */
    fun invalidateLayout() {
        pageCache.clear()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidateLayout()
    }

    /** Paragraphs where the sections start: 0, then each chapter start */
    private fun sectionStarts(): List<Int> {
        val starts = sortedSetOf(0)
        chapters.forEach { if (it.readParagraph in 0 until paragraphs.size) starts.add(it.readParagraph) }
        return starts.toList()
    }

    private fun sectionOf(paragraph: Int): Int {
        val starts = sectionStarts()
        var index = 0
        for (i in starts.indices) if (starts[i] <= paragraph) index = i
        return index
    }

    /** Page starts of a section, laid out on first use */
    private fun pagesOf(section: Int): List<IntArray> = pageCache.getOrPut(section) {
        val starts = sectionStarts()
        val end = if (section + 1 < starts.size) starts[section + 1] else paragraphs.size
        val pages = ArrayList<IntArray>()
        var p = starts[section]
        var c = 0
        while (p < end) {
            pages.add(intArrayOf(p, c))
            val next = layoutPage(p, c, end, null)
            // A page always moves forward, even when nothing fits.
            if (next[0] == p && next[1] == c) {
                if (c < paragraphs[p].length) c++ else { p++; c = 0 }
            } else {
                p = next[0]; c = next[1]
            }
        }
        if (pages.isEmpty()) pages.add(intArrayOf(starts[section], 0))
        pages
    }

    /**
     * Lays one page out from (p, c), stopping at paragraph end; the lines go to out when given.
     * Returns the position after the page.
     */
    private fun layoutPage(start: Int, startChar: Int, end: Int, out: MutableList<Line>?): IntArray {
        val contentWidth = (width - paddingL - paddingR).coerceAtLeast(1).toFloat()
        val contentHeight = (height - paddingT - paddingB).coerceAtLeast(1).toFloat()
        val lineHeight = paint.fontSpacing
        var y = 0F
        var p = start
        var c = startChar
        while (p < end) {
            val text = paragraphs[p]
            if (c >= text.length || text.isBlank()) {
                p++; c = 0
                continue
            }
            if (y + lineHeight > contentHeight) break
            val count = paint.breakText(text, c, text.length, true, contentWidth, null).coerceAtLeast(1)
            out?.add(Line(p, c, c + count))
            c += count
            y += lineHeight + lineSpacingPx
            if (c >= text.length) {
                p++; c = 0
                y += lineSpacingPx / 2F
            }
        }
        return intArrayOf(p, c)
    }

    /** Index of the page holding the current position in its section's pages */
    private fun currentPageIndex(pages: List<IntArray>): Int {
        var index = 0
        val here = offsetOf(paragraph, charIndex)
        for (i in pages.indices) if (offsetOf(pages[i][0], pages[i][1]) <= here) index = i
        return index
    }

    /** Moves to the page that holds the position */
    fun skipTo(paragraph: Int, charIndex: Int) {
        if (paragraphs.isEmpty()) return
        val p = paragraph.coerceIn(0, paragraphs.size - 1)
        this.paragraph = p
        this.charIndex = charIndex.coerceAtLeast(0)
        if (width > 0 && height > 0) {
            val pages = pagesOf(sectionOf(p))
            val page = pages[currentPageIndex(pages)]
            this.paragraph = page[0]
            this.charIndex = page[1]
        }
        invalidate()
    }

    fun isFirstPage(): Boolean {
        if (paragraphs.isEmpty() || width == 0) return true
        val section = sectionOf(paragraph)
        return section == 0 && currentPageIndex(pagesOf(section)) == 0
    }

    fun isLastPage(): Boolean {
        if (paragraphs.isEmpty() || width == 0) return true
        val section = sectionOf(paragraph)
        val pages = pagesOf(section)
        return section == sectionStarts().size - 1 && currentPageIndex(pages) == pages.size - 1
    }

    /** Turns to the next page; false on the last one */
    fun nextPage(): Boolean {
        if (width == 0 || isLastPage()) return false
        val section = sectionOf(paragraph)
        val pages = pagesOf(section)
        val index = currentPageIndex(pages)
        val next = if (index + 1 < pages.size) pages[index + 1] else pagesOf(section + 1).first()
        paragraph = next[0]; charIndex = next[1]
        invalidate()
        return true
    }

    /** Turns to the previous page; false on the first one */
    fun prevPage(): Boolean {
        if (width == 0 || isFirstPage()) return false
        val section = sectionOf(paragraph)
        val pages = pagesOf(section)
        val index = currentPageIndex(pages)
        val prev = if (index > 0) pages[index - 1] else pagesOf(section - 1).last()
        paragraph = prev[0]; charIndex = prev[1]
        invalidate()
        return true
    }

    /** Lines of the current page */
    fun currentLines(): List<Line> {
        val lines = ArrayList<Line>()
        if (paragraphs.isEmpty() || width == 0) return lines
        val starts = sectionStarts()
        val section = sectionOf(paragraph)
        val end = if (section + 1 < starts.size) starts[section + 1] else paragraphs.size
        layoutPage(paragraph, charIndex, end, lines)
        return lines
    }

    private fun lineAt(y: Float): Line? {
        val index = ((y - paddingT) / (paint.fontSpacing + lineSpacingPx)).toInt()
        return currentLines().getOrNull(index)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(backgroundColorValue)
        backgroundImage?.let {
            val imagePaint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = backgroundAlpha }
            canvas.drawBitmap(it, null, Rect(0, 0, width, height), imagePaint)
        }
        val lineHeight = paint.fontSpacing
        var y = paddingT.toFloat()
        var lastParagraph = -1
        for (line in currentLines()) {
            if (lastParagraph != -1 && line.paragraph != lastParagraph) y += lineSpacingPx / 2F
            lastParagraph = line.paragraph
            canvas.drawText(paragraphs[line.paragraph], line.start, line.end, paddingL.toFloat(), y - paint.fontMetrics.ascent, paint)
            y += lineHeight + lineSpacingPx
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onDownUp?.invoke(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onDownUp?.invoke(false)
        }
        return gestures.onTouchEvent(event)
    }
}
