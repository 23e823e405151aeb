/*
 * Implements a slide-to-confirm bar. A ViewDragHelper drags a child horizontally. On release it
 * either settles the child past its original right edge, fires the slide listener and vibrates, or
 * settles it back to where it started. onLayout caches the child's start and end coordinates, the
 * touch overrides pass the event stream to the helper, and computeScroll keeps the settle
 * animation running frame by frame. offsetX is shared state: the drag clamp writes it, and the
 * release handler reads it to decide the outcome.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.customview.widget.ViewDragHelper
import com.torsazo.purereader.R
import com.torsazo.purereader.utils.tool.operate.factory.color
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.ui.factory.getMaterialTextView
import com.torsazo.purereader.utils.tool.ui.factory.getStringValue
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.obtainStyledAttrs
import com.torsazo.purereader.utils.tool.ui.factory.vibrateSafe
import drawable.GradientBuilder
import styleable.StyleableIds

/**
 * 左右滑动确认按钮效果
 */
class SlidingButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * [ViewDragHelper]
     *
     * - 滑动事件处理
     */
    private var dragHelper: ViewDragHelper? = nullValue()

    /**
     * 要滑动的 [View]
     */
    private var slideView: View? = nullValue()

    /**
     * 控件偏移量
     */
    private var offsetX = 0

    /**
     * 控件位置坐标缓存
     */
    private val startPoint = Point()
    /**
     * endPoint takes slideView's right edge as its x, so a completed slide moves the child's left
     * edge to where its right edge was; both points are refreshed on every layout.
     */
    private val endPoint = Point()

    /**
     * [OnSlideListener]
     *
     * - 滑动完成回调
     */
    private var slideListener: OnSlideListener? = nullValue()

    /**
     * 滑动事件方法接口
     */
    interface OnSlideListener {

        /**
         * 滑动监听方法回调
         */
        fun onSlide()
    }

    init {
        inflateLayout(R.layout.wgt_slide_button)
        background = GradientBuilder().rectangle().cornerRadius(0).strokeWidth(0).solidColor(0xFFEF5350.color).build()

        // Attribute index 0 supplies the label text; without it the built-in default text is
        // shown.
        obtainStyledAttrs(context, attrs, StyleableIds.SlidingButton) {
            getMaterialTextView(R.id.wgt_slide_text).text = it.getStringValue(0, "向右滑动执行")
        }

        // A sensitivity of 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {

            /** 始终捕获被触摸的子控件 */
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Any touched child can be captured, not only slideView, but the settle targets
                // below always come from slideView's cached coordinates.
                return true
            }

            /**
             * 记录水平偏移量
             *
             * 并限制不能越过起点左侧
             */
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                // offsetX keeps the raw, unclamped left, so a drag past the start stores a
                // negative value, which can never pass the release threshold.
                offsetX = left
                return left.coerceAtLeast(0)
            }

            /**
             * 手松开要执行的动作
             *
             * 如果滑动的位置超过自定义 view 宽度的 3/4 则滑到终点并回调
             *
             * 否则返回起点继续等待用户滑动
             */
            override fun onViewReleased(child: View, xvel: Float, yvel: Float) {
                // The threshold is three quarters of this view's width, using integer division:
                // with width 400 it is 400 - 100 = 300, so a release at offset 301 completes and
                // one at 300 springs back.
                if (offsetX > width - width / 4) {
                    dragHelper?.settleCapturedViewAt(endPoint.x, endPoint.y)
                    invalidate()
                    // The listener runs at release time, while the settle animation is still in
                    // progress.
                    slideListener?.onSlide()
                    this@SlidingButton.vibrateSafe(80, true, 40L)
                } else {
                    dragHelper?.settleCapturedViewAt(startPoint.x, startPoint.y)
                    invalidate()
                }
                super.onViewReleased(child, xvel, yvel)
            }
        })
    }

    /**
     * 开启滑动事件关联
     */
    fun setOnSlideListener(onSlide: () -> Unit) {
        // Each call replaces the previous listener with a wrapper around the new lambda.
        slideListener = FunctionCallback(onSlide)
    }

    /**
     * 将 [call] 包装为 [OnSlideListener]
     */
    class FunctionCallback(private val call: () -> Unit) : OnSlideListener {

        /**
         * 滑动监听方法回调
         */
        override fun onSlide() {
            call.invoke()
        }
    }

    /**
     * 设置描述
     */
    fun setDesc(text: String) {
        getMaterialTextView(R.id.wgt_slide_text).text = text
    }

    /**
     * 获取描述
     */
    fun getDesc(): String = ""

    /**
     * This runs only for XML inflation. The first child present then becomes the draggable view;
     * otherwise slideView stays null and both cached points fall back to 0.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        slideView = getChildAt(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Lets the helper take the gesture away from children once it detects a drag.
        return dragHelper?.shouldInterceptTouchEvent(ev) ?: false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        startPoint.x = slideView?.left ?: 0
        startPoint.y = slideView?.top ?: 0
        endPoint.x = slideView?.right ?: 0
        endPoint.y = slideView?.top ?: 0
    }

    /**
     * Returning true keeps the moves and ups that follow a down arriving here, which the helper
     * needs in order to track the drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dragHelper?.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling(true) advances one animation step, and invalidating again schedules the
        // next computeScroll until the settle finishes.
        if (dragHelper?.continueSettling(true) == true) {
            invalidate()
        }
    }
}
