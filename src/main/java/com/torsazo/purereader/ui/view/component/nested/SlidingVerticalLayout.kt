/*
 * Lets the user drag the first child downward to close it, once enableDrag has been called. A
 * ViewDragHelper keeps the child from rising above the top and reports the remaining percentage
 * through the progress callback while dragging. On release it either settles the child back,
 * reporting progress again as the animation runs, or fires the close callback. lock makes every
 * release settle back, and the release callback fires after either outcome. Until enableDrag is
 * called, touch and scroll handling falls through to FrameLayout.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.torsazo.purereader.utils.tool.ui.factory.startValueAnimation
import androidx.customview.widget.ViewDragHelper

/**
 * 竖滑 [FrameLayout]
 * @see FrameLayout
 */
class SlidingVerticalLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** 当前内容 [View] */
    private var mContentView: View? = null

    /** 内容初始 [Point] */
    private val mContentStartPoint = Point()

    /** 内容终点 [Point] */
    private val mContentEndPoint = Point()

    /** 当前百分容量 [Int] */
    private var mCurrentProgressLevel = 0

    /** 当前顶部位置 [Int] */
    private var mCurrentTop = 0

    /** 是否启用 [Boolean] */
    private var isEnabled = false

    /** 是否锁定 [Boolean] */
    private var isLocked = false

    /** 拖拽辅助 */
    private var mViewDragHelper: ViewDragHelper? = null

    init {
        mViewDragHelper = ViewDragHelper.create(this, 1F, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int) = true
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // mCurrentTop keeps the raw top before clamping, so the release check uses where
                // the finger actually took the child.
                mCurrentTop = top
                // Progress is the dragged share of the child's height: height 1000 and top 250
                // give 25, which is reported as 75, with true marking a live drag.
                mCurrentProgressLevel = top * 100 / child.height
                mOnProgressCallback?.invoke(true, 100 - mCurrentProgressLevel)
                return 0.coerceAtLeast(top)
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // Closing needs the layout unlocked and the top past the height minus a third.
                // With height 1200 the limit is 800, so top 900 closes and top 800 settles back.
                if (isLocked || mCurrentTop <= height - height / 3) settleToStart()
                else {
                    // On close the child stays where it was dropped; only a redraw is requested,
                    // and the close callback's owner decides what follows.
                    invalidate()
                    mOnCloseCallback?.invoke()
                }
                // Runs after both outcomes, so listeners can clean up after any drag.
                mOnReleaseCallback?.invoke()
                super.onViewReleased(releasedChild, xvel, yvel)
            }
        })
    }

    /** 回调进度 [Function2] */
    private var mOnProgressCallback: Function2<Boolean, Int, Unit>? = null

    /** 回调关闭 [Function0] */
    private var mOnCloseCallback: Function0<Unit>? = null

    /** 回调释放 [Function0] */
    private var mOnReleaseCallback: Function0<Unit>? = null

    /** 启用滑动 */
    fun enableDrag() {
        isEnabled = true
    }

    /** 锁定当前布局 */
    fun lock() {
        isLocked = true
    }

    /**
     * 设置滑动进度回调
     * @param callback [Function2]
     */
    fun setOnProgressCallback(callback: Function2<Boolean, Int, Unit>) {
        mOnProgressCallback = callback
    }

    /**
     * 设置关闭回调
     * @param callback [Function0]
     */
    fun setOnCloseCallback(callback: Function0<Unit>) {
        mOnCloseCallback = callback
    }

    /**
     * 设置释放回调
     * @param callback [Function0]
     */
    fun setOnReleaseCallback(callback: Function0<Unit>) {
        mOnReleaseCallback = callback
    }

    /**
     * 滑动到最起始
     * @param finished 回调动画播放完毕 [Function0]
     */
    fun settleToStart(finished: Function0<Unit> = {}) {
        mViewDragHelper?.settleCapturedViewAt(mContentStartPoint.x, mContentStartPoint.y)
        // The animation counts the reported percentage from 100 minus progress up to 100, for
        // example 75 to 100 after a progress of 25, with false marking settle updates. With zero
        // progress none runs and finished is not called.
        if (mCurrentProgressLevel != 0)
            startValueAnimation {
                startValue(100 - mCurrentProgressLevel)
                endValue(100)
                duration(200)
                onUpdate { p -> mOnProgressCallback?.invoke(false, p) }
                onEnd { finished() }
            }
        invalidate()
    }

    /** 关键回调 */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // With no children this is null, and the start and end points then fall back to 0.
        mContentView = getChildAt(0)
    }

    /** 关键回调 */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The start point is the child's laid-out top-left, the target that settleToStart returns
        // it to.
        mContentStartPoint.set(mContentView?.left ?: 0, mContentView?.top ?: 0)
        mContentEndPoint.set(mContentView?.right ?: 0, mContentView?.top ?: 0)
    }

    /** 关键回调 */
    override fun onInterceptTouchEvent(ev: MotionEvent) =
        if (!isEnabled) super.onInterceptTouchEvent(ev) else mViewDragHelper?.shouldInterceptTouchEvent(ev) ?: false

    /** 关键回调 */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While enabled, returning true keeps the whole gesture flowing to the helper.
        if (!isEnabled) return super.onTouchEvent(event)
        mViewDragHelper?.processTouchEvent(event)
        return true
    }

    /** 关键回调 */
    override fun computeScroll() {
        super.computeScroll()
        // While disabled, a pending settle is not advanced here.
        if (!isEnabled) return
        if (mViewDragHelper?.continueSettling(true) == true) invalidate()
    }
}
