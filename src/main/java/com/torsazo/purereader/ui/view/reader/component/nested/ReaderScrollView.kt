/*
 * Extends ScrollView to report the scroll position, notice when scrolling stops, track whether the
 * view sits at its top or bottom edge, and let touch be switched off. Each scroll change updates
 * the edge flags and calls the scroll listener. It also restarts one lazily built timer, which
 * calls the stop listener once the position has not changed between two runs. The post methods
 * queue a delayed jump or animated scroll. The page methods move by a fraction of screen height
 * chosen from config.
 */
package com.torsazo.purereader.ui.view.reader.component.nested

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import animator.BlurAnimator
import com.torsazo.purereader.utils.tool.operate.factory.DelayUtils
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import com.torsazo.purereader.utils.tool.operate.factory.asInt
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import config.AppConfig

class ReaderScrollView : ScrollView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        overScrollMode = OVER_SCROLL_NEVER
    }

    private var onScrollListener: ((Int, Int) -> Unit)? = NullFactory.nullOf()
    private var onScrollStopListener: (() -> Unit)? = NullFactory.nullOf()

    /**
     * Private copy of the last y from onScrollChanged. The edge checks call getScrollY() instead,
     * while the stop timer and page methods read this copy.
     */
    private var scrollY = 0
    private var scrolledToTop = true
    private var scrolledToBottom = false
    private var touchEnabled = true

    private var lastY = -1
    private var scrollTask: BlurAnimator? = NullFactory.nullOf()

    /**
     * With touch disabled, both handlers return false, so the view neither scrolls by drag nor
     * intercepts its children's touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent) = if (touchEnabled) super.onTouchEvent(ev) else false

    override fun onInterceptTouchEvent(ev: MotionEvent) = if (touchEnabled) super.onInterceptTouchEvent(ev) else false

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        scrollY = y
        onScrollListener?.invoke(x, y)
        // The timer is built only once. When its block finds scrollY unchanged since its previous
        // run, it calls the stop listener and cancels itself. The cancel runs even with no
        // listener, because also is not behind the safe call.
        if (scrollTask == NullFactory.nullOf<BlurAnimator>()) scrollTask = BlurAnimator(100) { if (lastY != scrollY) lastY = scrollY else onScrollStopListener?.invoke().also { scrollTask?.cancel() } }
        scrollTask?.start()
        // Bottom means the scroll plus the visible inner height equals the child's height. For
        // example, a 2000 px child in an 800 px view with no padding is at the bottom at 1200.
        if (getScrollY() == 0) {
            scrolledToTop = true
            scrolledToBottom = false
        } else if (getScrollY() + height - paddingTop - paddingBottom == getChildAt(0).height) {
            scrolledToTop = false
            scrolledToBottom = true
        } else {
            scrolledToTop = false
            scrolledToBottom = false
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // At y 0 the top flag follows clampedY; anywhere else the bottom flag does.
        if (scrollY == 0) {
            scrolledToTop = clampedY
            scrolledToBottom = false
        } else {
            scrolledToTop = false
            scrolledToBottom = clampedY
        }
    }

    /** 当前是否已滚动到顶部 */
    fun isScrolledToTop() = scrolledToTop

    /** 当前是否已滚动到底部 */
    fun isScrolledToBottom() = scrolledToBottom

    /** 设置是否已滚动到顶部 */
    internal fun setScrolledToTop(isScrolledToTop: Boolean) {
        // The value holds only until the next scroll or overscroll callback recomputes the flags.
        scrolledToTop = isScrolledToTop
    }

    /** 设置是否已滚动到底部 */
    internal fun setScrolledToBottom(isScrolledToBottom: Boolean) {
        scrolledToBottom = isScrolledToBottom
    }

    /**
     * 设置滚动事件
     * @param listener (Int, Int) -> Unit
     */
    fun setOnScrollListener(listener: (Int, Int) -> Unit) {
        this.onScrollListener = listener
    }

    /**
     * 设置滚动停止事件
     * @param listener () -> Unit
     */
    fun setOnScrollStopListener(listener: () -> Unit) {
        this.onScrollStopListener = listener
    }

    /** 禁用触摸事件处理 */
    fun disableTouch() {
        touchEnabled = false
    }

    /** 启用触摸事件处理 */
    fun enableTouch() {
        touchEnabled = true
    }

    /** 滚动到指定位置 */
    fun postScrollTo(scrollY: Float?) {
        // Posts, then waits 250 ms before jumping. A null position becomes 0, and exceptions from
        // post are swallowed.
        runCatching { post { scrollDelayed(scrollY) } }
    }

    /** 滚动到指定位置 (延迟) */
    private fun scrollDelayed(scrollY: Float?) = DelayUtils.runAfter(this, 250) { scrollTo(0, scrollY?.asInt() ?: 0) }

    /** 以动画的形式滚动到指定位置 */
    fun postSmoothScrollTo(scrollY: Float?) {
        // Like postScrollTo, but animated and after 350 ms.
        runCatching { post { smoothScrollDelayed(scrollY) } }
    }

    /** 以动画的形式滚动到指定位置 (延迟) */
    private fun smoothScrollDelayed(scrollY: Float?) = DelayUtils.runAfter(this, 350) { smoothScrollTo(0, scrollY?.asInt() ?: 0) }

    /** 按设置的距离向下滚动 */
    fun postScrollPageDown() {
        runCatching { post { scrollPageDown() } }
    }

    /** 按设置的距离向下滚动 (动画) */
    private fun scrollPageDown() =
        run {
            val currentPosition = scrollY
            // The step is a fifth, a third or half of the screen height for 7701, 7702 and 7703.
            // For example, a 2400 px screen with 7702 moves 800 px. Any other value gives 0, so
            // the target is the current position.
            val step = when (AppConfig.pageScrollSpeed) {
                7701 -> ScreenUtils.screenHeight() / 5
                7702 -> ScreenUtils.screenHeight() / 3
                7703 -> ScreenUtils.screenHeight() / 2
                else -> 0
            }
            smoothScrollTo(0, currentPosition + step)
        }

    /** 按设置的距离向上滚动 */
    fun postScrollPageUp() {
        runCatching { post { scrollPageUp() } }
    }

    /** 按设置的距离向上滚动 (动画) */
    private fun scrollPageUp() =
        run {
            val currentPosition = scrollY
            // Same step table as scrollPageDown, but subtracted from the position.
            val step = when (AppConfig.pageScrollSpeed) {
                7701 -> ScreenUtils.screenHeight() / 5
                7702 -> ScreenUtils.screenHeight() / 3
                7703 -> ScreenUtils.screenHeight() / 2
                else -> 0
            }
            smoothScrollTo(0, currentPosition - step)
        }
}
