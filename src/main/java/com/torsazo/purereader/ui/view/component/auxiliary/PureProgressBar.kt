/*
 * Draws a rounded horizontal progress bar whose progress drawable is a two-layer LayerDrawable: a
 * faint track and a ClipDrawable fill revealed from the start edge as progress grows. The colour
 * comes from attribute 0 or the theme, and it is rebuilt on theme changes unless setCustomColor or
 * setCustomTrans has taken over. Every drawable swap is followed by restoreProgress, which
 * reapplies the value recorded by the setProgress override.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.isUnsetColor
import com.torsazo.purereader.utils.tool.operate.factory.randomValue
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.dpFloat
import com.torsazo.purereader.utils.tool.ui.factory.initAttributes
import com.torsazo.purereader.utils.tool.ui.factory.obtainColor
import com.torsazo.purereader.utils.tool.ui.factory.onThemeChanged
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import d6.StyleableIds
import j8.BlurAnimator

class PureProgressBar(
    context: Context,
    attrs: AttributeSet?
): ProgressBar(context, attrs) {

    /**
     * Set by both custom setters and never cleared, so from then on the theme listener stops
     * replacing the drawable.
     */
    private var mCustomed = false
    /**
     * Progress last set through setProgress, reapplied after each drawable swap.
     */
    private var mProgress = progress
    private var mColor = -999
    private var mLoadingDrawable : BlurAnimator? = NullFactory()

    init {
        initAttributes(context, attrs,
            StyleableIds.PureProgressBar
        ) {
            mColor = obtainColor(0, -999)
            // If isUnsetColor holds for the attribute colour, the theme colour is used. For
            // example, a missing attribute gives -999, so themeColor() goes to setColors.
            setColors(mColor.isUnsetColor().ifTrue(themeColor()) ?: mColor)
            onThemeChanged {
                if (!mCustomed) setColors(mColor.isUnsetColor().ifTrue(themeColor()) ?: mColor)
            }
        }
    }

    /**
     * 设置进度条颜色
     * @param color 颜色
     */
    private fun setColors(color: Int) {
        // The track takes color through withAlpha(0.2f), while the fill takes themeColor() rather
        // than color.
        progressDrawable = LayerDrawable(arrayOf(
            GradientDrawable().apply {
                setColor(color.withAlpha(0.2f))
                cornerRadius = 15.dpFloat
            },
            ClipDrawable(GradientDrawable().apply {
                cornerRadius = 15.dpFloat
                setColor(themeColor())
            }, Gravity.START, ClipDrawable.HORIZONTAL)
        ))
        restoreProgress()
    }

    /**
     * 还原进度条进度
     */
    internal fun restoreProgress() {
        // Calling super bypasses the override, so mProgress keeps its value. An interim random
        // value in 0..max precedes mProgress so the final call differs from the current progress
        // unless the two coincide, which lets the new ClipDrawable get its level. runCatching
        // swallows any failure.
        runCatching {
            super.setProgress((0..max).randomValue())
            super.setProgress(mProgress)
        }
    }

    /**
     * 设置自定义颜色
     * @param color 颜色
     */
    internal fun setCustomColor(color: Int) {
        mCustomed = true
        // The track is color through withAlpha(0.2f) and the fill is color itself, so later theme
        // changes leave both untouched.
        progressDrawable = LayerDrawable(arrayOf(
            GradientDrawable().apply {
                setColor(color.withAlpha(0.2f))
                cornerRadius = 15.dpFloat
            },
            ClipDrawable(GradientDrawable().apply {
                cornerRadius = 15.dpFloat
                setColor(color)
            }, Gravity.START, ClipDrawable.HORIZONTAL)
        ))
        restoreProgress()
    }

    /**
     * 设置自定义透明色
     * @param color 颜色
     */
    internal fun setCustomTrans(color: Int) {
        mCustomed = true
        // Transparent track and square corners, so only the fill in color shows.
        progressDrawable = LayerDrawable(arrayOf(
            GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                cornerRadius = 0f
            },
            ClipDrawable(GradientDrawable().apply {
                cornerRadius = 0f
                setColor(color)
            }, Gravity.START, ClipDrawable.HORIZONTAL)
        ))
        restoreProgress()
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Recorded after super so restoreProgress can reapply it after a drawable swap.
        mProgress = progress
    }
}
