/*
 * Hosts an EPUB web view in a FrameLayout, turns taps on its sides into page turns, and passes
 * reader settings on to that web view. dispatchTouchEvent follows each gesture from down through
 * moves to up and reports whether a touch is in progress to an optional listener. It treats a
 * short, nearly still gesture as a tap that calls turnPage, and still passes every event on to the
 * children. Page turns go through the web view's jsProxy and are skipped while the current book's
 * settings lock them.
 */
package com.torsazo.purereader.ui.view.reader.epub

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import callback.CenterAreaClickCallback
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks
import kotlin.math.abs

class EpubReaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * WebView
     */
    private var webView: EpubWebView? = null

    fun turnPage(next: Boolean) {
        // If no reader, book or settings is available, the safe-call chain gives null rather than
        // true, so the page still turns.
        if (ReaderHelper.currentReader()?.book?.bookSettings?.isPageTurnLocked() == true) return
        if (next) {
            webView?.jsProxy?.nextPage()
        } else {
            webView?.jsProxy?.prevPage()
        }
    }

    /**
     * 上一次触摸位置
     */
    private var lastX = 0f
    private var lastY = 0f

    /**
     * 总移动距离
     */
    private var totalDeltaX = 0f
    private var totalDeltaY = 0f

    /**
     * 触摸开始时间
     */
    private var touchDownTime = 0L

    private var touchListener: ((Boolean) -> Unit)? = null

    /**
     * The result always comes from super, so the web view still gets every event, including taps
     * that have just turned a page.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            //记录上次触摸位置和开始时间
            lastX = event.x
            lastY = event.y
            totalDeltaX = 0f
            totalDeltaY = 0f
            touchDownTime = System.currentTimeMillis()
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            //记录总移动距离
            totalDeltaX += abs(event.x - lastX)
            totalDeltaY += abs(event.y - lastY)
            lastX = event.x
            lastY = event.y
            // The listener gets true on every move and false on up, but not on down.
            touchListener?.invoke(true)
        } else if (event.action == MotionEvent.ACTION_UP) {
            //选中文本中则不触发翻页
            if (webView?.isActionModeShown == true) {
                return super.dispatchTouchEvent(event)
            }

            touchListener?.invoke(false)

            val time = System.currentTimeMillis() - touchDownTime
            // A tap must last at most 500 ms and travel at most 20 px on each axis.
            if (time <= 500L && totalDeltaX <= 20f && totalDeltaY <= 20f) {
                // The gesture state is cleared so that a stale down time or distance cannot carry
                // into the next gesture.
                lastX = 0f
                lastY = 0f
                totalDeltaX = 0f
                totalDeltaY = 0f
                touchDownTime = 0L
                //移动距离较少且时间较短认为是一次点击
                val moreLeft = (width * 0.35f).toInt()
                val moreTop = (width / 2) - moreLeft / 2
                val buttom = (height / 2) - moreLeft
                val moreDown = buttom + moreLeft + moreLeft
                val isLeft = (event.x < moreTop)
                val isRight = (event.x > (moreLeft + moreTop))
                val isTop = (event.x > moreTop && event.x < (moreLeft + moreTop)) && event.y > (buttom)
                val isBottom = (event.x > moreTop && event.x < (moreLeft + moreTop)) && event.y < (moreDown)
                when {
                    isLeft -> turnPage(true)
                    isRight -> turnPage(false)
                    else -> {
                        if (isTop && isBottom) {
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * The listener receives true while the finger moves and false when it lifts.
     */
    fun setOnDonwUpListener(listener: (Boolean) -> Unit) {
        touchListener = listener
    }

    /**
     * These setters dereference webView with !!, so calling them while it is null throws
     * NullPointerException.
     */
    internal fun setTextColor(int: Int) = webView!!.setTextColor(int)

    fun setOnSelectTextListener(listener: (click: Boolean, text: String, left: Int, bottom: Int) -> Unit) = webView!!.setOnTextSelectCallback { listener(it, "_0", 0, 0) }

    fun setPageChangeListener(listener: (chapterProgress: Float) -> Unit) = webView!!.setOnPageChanged(listener)

    /*
    * 设置字体大小
    */
    internal fun setTextSize(textSize: Int) = webView!!.setTextSize(textSize)

    /*
    * 设置两段间距
    */
    internal fun setPartSpacing(partSpacing: Int) = webView!!.setPartSpacing(partSpacing)

    /*
    * 设置行间距
    */
    internal fun setLineSpacing(lineSpacing: Int) = webView!!.setLineSpacing(lineSpacing)
    internal fun setScrolledMode(srolled: Boolean) = webView!!.setScrolledMode(srolled)
    internal fun getTextColor() = 0
    internal fun getTextSize() = 0
    internal fun getPartSpacing() = 0
    internal fun getLineSpacing() = 0
    fun setBackground(color: Int) {}
    fun setBackground(bitmap: Bitmap) {}
    internal fun setTextBold(boolean: Boolean) = webView!!.setTextBold(boolean)

    internal fun setPaddingLeft(padding: Int) = webView!!.setPaddingLeft(padding)
    internal fun setPaddingTop(padding: Int) = webView!!.setPaddingTop(padding)
    internal fun setPaddingBottom(padding: Int) = webView!!.setPaddingBottom(padding)
    internal fun setPaddingRight(padding: Int) = webView!!.setPaddingRight(padding)
    internal val paddingLeft get() = 0
    internal val paddingTop get() = 0
    internal val paddingBottom get() = 0
    internal val paddingRight get() = 0
    fun setOnCenterAreaClickListener(listener: CenterAreaClickCallback) {}
    fun setOnPageEdgeListener(listener: (Boolean) -> Unit) {}
    internal fun getLogcat() = webView!!.logcat
    internal fun getCurrentReadPointer() = webView!!.currentReadPointer
    /**
     * Auto refresh is switched on or off entirely inside the page script through jsProxy.
     */
    internal fun setPageAutoRefresh(refresh: Boolean) {
        if (refresh) {
            webView!!.jsProxy.startAutoRefresh()
        } else {
            webView!!.jsProxy.stopAutoRefresh()
        }
    }

    fun getCurrentChapterIndex(): Int {
        AnimationChecks.checkHref(webView!!.currentReadHref)
        return -1
    }
}
