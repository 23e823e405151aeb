package com.torsazo.purereader.widget.reader.txt

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.Scroller
import app.reader.CharCursorApi
import app.reader.LayoutConfig
import app.reader.Page
import app.reader.PageFlipper
import app.reader.PageRenderer
import app.reader.ReaderState
import app.reader.TextProvider
import app.reader.ThemeColors
import com.torsazo.purereader.lib.main.TxtReaderView as EnginePageView
import kotlin.math.abs
import kotlin.math.ceil

/**
 * The page of the TXT reader, run by the TXT engine: it holds the book's paragraphs as the
 * engine's text (TextProvider), lets the reader state's page factory (PageBuilder) cut pages from
 * the current position by the text size, line spacing and padding, draws them with PageRenderer
 * and turns them on taps or a drag (the engine's page view, turned by PageFlipper). A position is a
 * paragraph index and a character index inside that paragraph.
 */
class TxtPageView(context: Context) : EnginePageView(context), TextProvider {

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

    /** The engine's state: this view's text, the page layout, the paint and look it draws with */
    val state = ReaderState(context).apply {
        pageRenderer = LayoutConfig()
        readerConfig = ThemeColors()
    }

    /** Hands the drag, the page bitmaps and the selection painter to the engine */
    val flipper = PageFlipper(this, state, Scroller(context))

    private var textSizePx = 48F
    private var textColorValue = 0xFF333333.toInt()
    private var bold = false
    private var lineSpacingPx = 20
    private var paddingL = 40
    private var paddingT = 40
    private var paddingR = 40
    private var paddingB = 40
    private var backgroundColorValue = 0xFFFEFEFE.toInt()
    private var backgroundImage: Bitmap? = null
    private var backgroundAlpha = 255

    /** Whether the layout must be set up again from the settings above */
    private var layoutDirty = true

    /** The page at the current position and its drawing, made on first use */
    private var page: Page? = null
    private var pageBitmap: Bitmap? = null

    /** The line that a long press selected */
    private var selectedLine: CharCursorApi? = null
    private val selectPaint = Paint(Paint.ANTI_ALIAS_FLAG)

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
            selectedLine = line
            pageBitmap = null
            invalidate()
            onLongPress?.invoke(line.text, e.x.toInt(), e.y.toInt())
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
        state.pageTurner = this
        invalidateLayout()
    }

    // The engine's text: its "chapters" and "lines" are the paragraphs.
    override fun addChapter(text: String) = setText(paragraphs + text)

    override fun clearChapters() = setText(emptyList())

    override fun getChapterCount() = paragraphs.size

    override fun getChapterText(index: Int) = paragraphs[index]

    override fun getCharCount(chapterIndex: Int) = paragraphs[chapterIndex].length

    override fun getLineCount() = paragraphs.size

    override fun getLineLength(lineIndex: Int) = paragraphs[lineIndex].length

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
        textSizePx = px.toFloat()
        invalidateLayout()
    }

    fun setTextColor(color: Int) {
        textColorValue = color
        invalidateLayout()
    }

    fun setLineSpacing(px: Int) {
        lineSpacingPx = px
        invalidateLayout()
    }

    fun setTextBold(bold: Boolean) {
        this.bold = bold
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
        pageBitmap = null
        invalidate()
    }

    /** Drops the laid-out page, so the next use cuts it again; the position stays */
    fun invalidateLayout() {
        layoutDirty = true
        page = null
        pageBitmap = null
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        invalidateLayout()
    }

    /**
     * Hands the settings to the engine: the paint (PageHolder), the look (ThemeColors) and the
     * page geometry in the fields PageBuilder and PageRenderer read (see PageBuilder).
     */
    private fun setUpLayout() {
        if (!layoutDirty) return
        layoutDirty = false
        val paint = state.pageHolder.paint
        paint.isAntiAlias = true
        paint.textSize = textSizePx
        paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val metrics = paint.fontMetrics
        val above = ceil(-metrics.ascent).toInt()
        val below = ceil(metrics.descent).toInt()
        val theme = state.readerConfig
        theme.textColor = textColorValue
        // Text above the baseline; the last line of a page is kept when its glyphs fit.
        theme.textSpacing = above
        theme.lineGap = above + below
        state.pageRenderer.apply {
            offsetX = width.coerceAtLeast(1)
            offsetY = height.coerceAtLeast(1)
            paddingLeft = paddingL
            // paddingRight is the top margin of the first line, paddingTop what is kept below it
            // at the bottom on top of that, so the lines end above the bottom padding.
            paddingRight = paddingT
            paddingTop = (paddingB - paddingT).coerceAtLeast(0)
            cornerRadius = 0F
            // PageRenderer starts a line 3 px right of the left padding.
            rotation = (width - paddingL - paddingR - 3).coerceAtLeast(1).toFloat()
            iconSize = below + lineSpacingPx
            shadowRadius = (above + iconSize).toFloat()
            gravity = (lineSpacingPx / 2).coerceAtLeast(1)
            tintColor = (height / shadowRadius.coerceAtLeast(1F)).toInt() + 1
        }
    }

    /** The page starting at the current position */
    fun currentPage(): Page? {
        if (paragraphs.isEmpty() || width == 0 || height == 0) return null
        setUpLayout()
        if (page == null) page = state.getFlipAnimator().getNextPage(paragraph, charIndex)
        return page
    }

    /** The position after the last character of a page */
    private fun endOf(page: Page?): IntArray {
        val last = page?.takeIf { it.hasLines() }?.getLine(page.lineCount - 1)?.chars?.lastOrNull()
            ?: return intArrayOf(paragraphs.size, 0)
        val next = last.charIndex + 1
        return if (next >= paragraphs[last.paragraphIndex].length) intArrayOf(last.paragraphIndex + 1, 0)
        else intArrayOf(last.paragraphIndex, next)
    }

    /** Whether any text follows the position */
    private fun hasTextFrom(p: Int, c: Int): Boolean {
        if (p < paragraphs.size && c < paragraphs[p].length) return true
        for (i in p + 1 until paragraphs.size) if (paragraphs[i].isNotEmpty()) return true
        return false
    }

    /** The page before the current one, cut backwards from the current position */
    private fun previousPage(): Page? {
        if (paragraphs.isEmpty() || width == 0 || height == 0) return null
        setUpLayout()
        return state.getFlipAnimator().getPrevPage(paragraph, charIndex)?.takeIf { it.hasLines() }
    }

    private fun moveTo(p: Int, c: Int) {
        paragraph = p
        charIndex = c
        page = null
        pageBitmap = null
        selectedLine = null
        invalidate()
    }

    /** Starts the page at the position */
    fun skipTo(paragraph: Int, charIndex: Int) {
        if (paragraphs.isEmpty()) return
        val p = paragraph.coerceIn(0, paragraphs.size - 1)
        moveTo(p, charIndex.coerceIn(0, paragraphs[p].length))
    }

    fun isFirstPage(): Boolean = previousPage() == null

    fun isLastPage(): Boolean {
        val current = currentPage() ?: return true
        val end = endOf(current)
        return !hasTextFrom(end[0], end[1])
    }

    /** Turns to the next page; false on the last one */
    fun nextPage(): Boolean {
        if (isLastPage()) return false
        val end = endOf(currentPage())
        moveTo(end[0], end[1])
        return true
    }

    /** Turns to the previous page; false on the first one */
    fun prevPage(): Boolean {
        val first = previousPage()?.getLine(0)?.chars?.firstOrNull() ?: return false
        moveTo(first.paragraphIndex, first.charIndex)
        return true
    }

    /** Drops the selection of a long press */
    fun clearSelection() {
        if (selectedLine == null) return
        selectedLine = null
        pageBitmap = null
        invalidate()
    }

    /** The line of the current page at the height y (the renderer stores each char's box) */
    private fun lineAt(y: Float): CharCursorApi? = currentPage()?.also { drawTopPage() }?.lines?.firstOrNull { line ->
        val first = line.chars?.firstOrNull() ?: return@firstOrNull false
        y >= first.top && y <= first.bottom + state.pageRenderer.iconSize
    }

    /** Draws the background and the page's text (and the selected line) onto a page bitmap */
    private fun drawPage(target: Bitmap, page: Page?) {
        val canvas = Canvas(target)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawColor(backgroundColorValue)
        backgroundImage?.let {
            val imagePaint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = backgroundAlpha }
            canvas.drawBitmap(it, null, Rect(0, 0, width, height), imagePaint)
        }
        val text = PageRenderer.drawTextColumns(null, state.pageHolder, state.pageRenderer, state.readerConfig, page) ?: return
        canvas.drawBitmap(text, 0F, 0F, null)
        text.recycle()
        selectedLine?.takeIf { page?.lines?.contains(it) == true }?.let {
            // The theme colour at half opacity, so the text stays readable under it.
            selectPaint.color = ThemeColors.themeColorTranslucent
            flipper.getPageDrawer().drawLine(listOf(it), canvas, selectPaint)
        }
    }

    /** Draws the current page onto the top page once after each change */
    private fun drawTopPage() {
        if (pageBitmap == null) {
            pageBitmap = flipper.topPage
            drawPage(flipper.topPage, currentPage())
            bottomPageSide = 0F
        }
    }

    /** Which page the bottom page holds: -1 the next one, 1 the previous one, 0 none yet */
    private var bottomPageSide = 0F

    override fun onDraw(canvas: Canvas) {
        drawTopPage()
        val drag = flipper.dragDistance
        if (drag != 0F && Math.signum(drag) != bottomPageSide) {
            bottomPageSide = Math.signum(drag)
            // The page that the drag uncovers: the next one when dragging left.
            val under = if (drag < 0) (if (isLastPage()) null else endOf(currentPage()).let { state.getFlipAnimator().getNextPage(it[0], it[1]) })
            else previousPage()
            drawPage(flipper.bottomPage, under)
        }
        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onDownUp?.invoke(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onDownUp?.invoke(false)
                // A drag over a third of the width turns the page it points to.
                val drag = flipper.dragDistance
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(drag) > width / 3F) onTap?.invoke(drag > 0)
            }
        }
        val handled = gestures.onTouchEvent(event)
        super.onTouchEvent(event)
        return handled
    }
}
