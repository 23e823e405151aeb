/*
 * A root frame layout that can draw its content through a grayscale layer and show or hide a
 * full-screen background blur. On API 31+ blur strength becomes a render blur radius and a
 * BlurAnimator; below that, an ImageView with a blurred bitmap is added and its alpha follows
 * strength. When dark mode or isBlurEnabled is on, the blur switches instantly and a plain white
 * view is used. closeBlur removes the view that setupBlur added, so setupBlur must run first.
 */
package com.torsazo.purereader.ui.view.app.nested

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import blur.BlurAnimator
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.isFixedRatio
import com.torsazo.purereader.utils.tool.operate.factory.isInDarkMode
import com.torsazo.purereader.utils.tool.operate.factory.isSdkAtLeast
import com.torsazo.purereader.utils.tool.operate.factory.isSdkBelow
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.animate
import com.torsazo.purereader.utils.tool.ui.factory.currentRatio
import com.torsazo.purereader.utils.tool.ui.factory.setBlurRadius
import com.torsazo.purereader.utils.tool.ui.factory.toBlurBitmap
import config.isBlurEnabled
import config.isBlurSkipped

/**
 * App 全局 [FrameLayout] 组件
 *
 * @param context 实例上下文
 * @param attrs 属性标签
 */
class AppFrameLayout(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /** 当前灰度绘制画笔 */
    private val paint = Paint().also {
        // Saturation 0 maps every color to gray, so a layer saved with this paint is composited in
        // grayscale.
        val cm = ColorMatrix().apply { setSaturation(0f) }
        it.colorFilter = ColorMatrixColorFilter(cm)
    }

    /**
     * 当前动态模糊动画器
     *
     * - 支持版本 [VERSION_CODES.S] 以上
     */
    private var blurAnimator: BlurAnimator? = nullOf()

    /**
     * 当前背景图片视图（动态模糊）
     *
     * - 仅支持版本 [VERSION_CODES.R] 及以下
     */
    private var blurView: ImageView? = nullOf()

    /** 当前模糊强度 */
    private var currentBlurStrength = 0

    /** 获取或设置模糊强度 */
    var blurStrength: Int
        get() = currentBlurStrength
        set(value) {
            // Only 0..100 is accepted; other values are ignored, not clamped.
            if (value < 0 || value >= 101) return
            currentBlurStrength = value
            when {
                // Linear mapping to at most radius 70, e.g. 50 gives 70*50/100 = 35.0; below 31,
                // 50 gives alpha 0.5, and nothing happens before a blur view exists.
                isSdkAtLeast(31) -> setBlurRadius((70 * value).toFloat() / 100)
                else -> blurView?.alpha = value / 100F
            }
        }

    init {
        /** 重新应用当前模糊强度 */
        if (isSdkAtLeast(31)) blurAnimator = BlurAnimator(30) { blurStrength = currentBlurStrength }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A null bounds makes the layer span the whole canvas.
        when {
            (isInDarkMode || isBlurEnabled) && !isBlurSkipped -> canvas.saveLayer(nullOf<RectF>(), paint)
        }
        super.dispatchDraw(canvas)
    }

    /** 设置全局背景模糊 */
    fun setupBlur() {
        // On API 31+ without these flags no view is added, because the blur comes from
        // setBlurRadius.
        if (isSdkBelow(31) || isInDarkMode || isBlurEnabled) addView(createBlurView())
        // Reset so the animated path starts from no blur.
        currentBlurStrength = 0
        when {
            // Jumps straight to full strength; showBlur is not called here.
            isInDarkMode || isBlurEnabled -> blurStrength = 100
            else -> animate { from(0); to(100); onUpdate { blurStrength = it }; onEnd { showBlur() } }
        }
    }

    /**
     * 创建当前全局背景模糊视图
     * @return [ImageView]
     */
    private fun createBlurView() = ImageView(context).apply {
        // In these modes the image stays empty over a white background instead of a blurred
        // bitmap.
        setImageBitmap(if (isInDarkMode || isBlurEnabled) nullOf<Bitmap>() else context.toBlurBitmap())
        if (isInDarkMode || isBlurEnabled)
            setBackgroundColor(Color.WHITE)
        // When the current ratio is not fixed, the image is stretched to fill the view.
        if (!isFixedRatio(currentRatio)) scaleType = ImageView.ScaleType.FIT_XY
    }.also { blurView = it }

    /** 关闭全局背景模糊 */
    fun closeBlur() {
        when {
            isInDarkMode || isBlurEnabled -> { blurStrength = 0; removeView(blurView) }
            else -> animate {
                // Start from the current strength so closing mid-animation does not jump.
                from(currentBlurStrength)
                to(0)
                onUpdate { blurStrength = it }
                // The view is removed only below API 31, after it has faded to alpha 0.
                onEnd { hideBlur(); if (isSdkBelow(31)) removeView(blurView) }
            }
        }
    }

    /** 显示当前全局背景模糊 */
    private fun showBlur() = blurAnimator?.show()

    /** 隐藏当前全局背景模糊 */
    private fun hideBlur() = blurAnimator?.hide()

    /**
     * Same grayscale layer as dispatchDraw, for this view's own drawing.
     */
    override fun onDraw(canvas: Canvas) {
        when {
            (isInDarkMode || isBlurEnabled) && !isBlurSkipped -> canvas.saveLayer(nullOf<RectF>(), paint)
        }
        super.onDraw(canvas)
    }
}
