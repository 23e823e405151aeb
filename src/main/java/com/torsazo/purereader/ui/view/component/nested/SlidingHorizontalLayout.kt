/*
 * Lets the user drag the first child sideways and hides the layout when the drag goes far enough.
 * A ViewDragHelper gets touches through the intercept and touch overrides. Its clamp callback
 * leaves the position free but works out a progress percentage and fades the child. On release the
 * whole layout is hidden after the finished callback, or the child is settled back. Settling
 * advances frame by frame in computeScroll, and onLayout must have recorded the child's start
 * point before a release so the settle target is right.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.reader.dpToPx
import com.torsazo.purereader.utils.tool.ui.factory.startValueAnimation
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * 横滑 [FrameLayout]
 * @see FrameLayout
 */
class SlidingHorizontalLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** 当前内容 [View] */
    private var mContentView: View? = null

    /** 内容初始 [Point] */
    private val mContentStartPoint = Point()

    /** 内容终点 [Point] */
    private val mContentEndPoint = Point()

    /** 当前百分容量 [Int] */
    private var mCurrentProgressLevel = 0

    /** 当前左侧位置 [Int] */
    private var mCurrentLeft = 0

    /** 拖拽辅助 */
    private var mViewDragHelper: ViewDragHelper? = null

    /** 回调滑动完毕 [Function0] */
    private var mOnSlideFinishedCallback: Function0<Unit>? = null

    /** 最初的 X 坐标 [Float] */
    private var mPrimaryX = 0F

    init {
        runCatching { mPrimaryX = getChildAt(0).x }
        mViewDragHelper = ViewDragHelper.create(this, 1F, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int) = true
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.also {
                // Progress is the distance from the centred position as a percentage of the gap on
                // one side. Width 1080 and child width 880 give middleLength 100, so left 300
                // yields a progress of 200.
                val middleLength = (width - child.width) / 2
                val endLength = (width - child.width) / 2 + dpToPx(50)

                /** 处理绝对长度 */
                val currentLength = abs(middleLength - left)
                mCurrentProgressLevel = if (middleLength != 0) currentLength * 100 / middleLength else 0
                mCurrentLeft = left
                // Alpha fades over the longer endLength. If 50 dp is 150 px, endLength is 250 and
                // the same drag gives 20000/250 = 80, so alpha is 0.2. The integer division drops
                // fractions before the final divide by 100F.
                child.alpha = 1F - (currentLength * 100 / endLength / 100F)

                mOnSlideCallback?.invoke()
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // Reaching 100 means the child moved at least middleLength from the centre, in
                // either direction.
                if (mCurrentProgressLevel >= 100) {
                    mOnSlideFinishedCallback?.invoke()
                    visibility = View.GONE
                }
                // Alpha is restored and the child settled back even when the layout is hidden, so
                // it looks normal if shown again.
                releasedChild.alpha = 1F
                settleToStart()
                super.onViewReleased(releasedChild, xvel, yvel)
            }
        })
    }

    /**
     * 设置横滑完成回调
     * @param callback [Function0]
     */
    fun setOnSlideFinishedCallback(callback: Function0<Unit>) {
        mOnSlideFinishedCallback = callback
    }

    /** 回调滑动中 [Function0] */
    private var mOnSlideCallback: Function0<Unit>? = null

    /**
     * 滑动到最起始
     * @param finished 回调动画播放完毕 [Function0]
     */
    private fun settleToStart(finished: Function0<Unit> = {}) {
        mViewDragHelper?.settleCapturedViewAt(mContentStartPoint.x, mContentStartPoint.y)
        // With zero progress no value animation runs, so finished is never called.
        if (mCurrentProgressLevel != 0)
            startValueAnimation {
                startValue(100 - mCurrentProgressLevel)
                endValue(100)
                duration(200)
                onUpdate { mOnSlideCallback?.invoke() }
                onEnd { finished() }
            }
        invalidate()
    }

    /** 关键回调 */
    override fun onFinishInflate() {
        super.onFinishInflate()
        runCatching { mContentView = getChildAt(0) }
    }

    /** 关键回调 */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mContentStartPoint.set(mContentView?.left ?: 0, mContentView?.top ?: 0)
        mContentEndPoint.set(mContentView?.right ?: 0, mContentView?.top ?: 0)
    }

    /** 关键回调 */
    override fun onInterceptTouchEvent(ev: MotionEvent) = mViewDragHelper?.shouldInterceptTouchEvent(ev) ?: false

    /** 关键回调 */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mViewDragHelper?.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and up event.
        return true
    }

    /** 关键回调 */
    override fun computeScroll() {
        super.computeScroll()
        // Each frame advances the settle started by settleCapturedViewAt and asks for another
        // frame until it ends.
        if (mViewDragHelper?.continueSettling(true) == true) invalidate()
    }
}
