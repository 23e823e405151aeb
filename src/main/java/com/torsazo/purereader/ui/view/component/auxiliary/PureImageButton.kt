/*
 * Draws a rounded, grey-stroked background behind the icon of a FilterImageView, with its fill
 * chosen from styleable attributes and the current night-mode settings. The constructor stores a
 * closure that rebuilds the background, runs it once, and every applyStyle call runs it again, so
 * the fill follows the current AppConfig mode. applyColors swaps in a closure holding a fixed
 * color, so later restyles keep that color instead of going back to the attribute values.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.torsazo.purereader.utils.tool.operate.factory.argb
import com.torsazo.purereader.utils.tool.operate.factory.isColorValue
import com.torsazo.purereader.utils.tool.operate.factory.isInvalid
import com.torsazo.purereader.utils.tool.operate.factory.isNightAllowed
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.getBooleanValue
import com.torsazo.purereader.utils.tool.ui.factory.getColor
import com.torsazo.purereader.utils.tool.ui.factory.getIntValue
import com.torsazo.purereader.utils.tool.ui.factory.res
import com.torsazo.purereader.utils.tool.ui.factory.withAttributes
import d6.StyleableIds
import h7.AppConfig
import l8.GradientBuilder

/**
 * 图片按钮.
 */
open class PureImageButton(
    context: Context, attrs: AttributeSet?
) : FilterImageView(context, attrs) {

    /**
     * 刷新背景的操作.
     */
    private var pendingAction: (() -> Unit)? = nullOf()

    init {
        /** IDE 预览时将不会设置属性以避免报错. */
        if (!isInEditMode) withAttributes(context, attrs, StyleableIds.PureImageButton) {
            // Night handling defaults to on, so a button with no attributes still takes the dark
            // fill in night mode.
            val isColorWithNight = it.getBooleanValue(0, true)
            val color = it.getIntValue(1, -999)
            val colorId = it.getColor(2)
            // The closure keeps the three attribute values but reads AppConfig each time it runs,
            // so the choice of fill is made again on every restyle.
            pendingAction = {
                background = buildBackground(
                    color = when {
                        // Order of checks: the night fill wins whenever the flag is set, then a
                        // colorId that fails isColorValue is resolved through res, and only then
                        // the raw color is used, with a fixed fallback when it is invalid.
                        isColorWithNight && (AppConfig.isDarkMode ||
                                (AppConfig.isFollowSystem && isNightAllowed)) -> 0xFF5D5D5DL.argb
                        !colorId.isColorValue -> colorId.res
                        else -> when {
                            color.isInvalid -> 0xFFF7F7FFL.argb
                            else -> color
                        }
                    }
                )
            }
            // Runs once here so the background exists before any applyStyle call.
            pendingAction?.invoke()
        }
    }

    /**
     * 更新样式.
     */
    override fun applyStyle() {
        // Runs the parent styling first and then rebuilds the background from whichever closure is
        // stored at that moment.
        super.applyStyle()
        pendingAction?.invoke()
    }

    /**
     * 构建圆角背景.
     * @param color 填充色.
     * @return [Drawable].
     */
    private fun buildBackground(@ColorInt color: Int): Drawable =
        GradientBuilder().rectangle().stroke().strokeColor(0xFF777777L.argb)
            .filled().cornerRadius(dp(50))
            .solidColor(color)
            .build()

    /**
     * 设置颜色.
     * @param backgroundColor 背景填充色.
     * @param color 已过滤的图标颜色.
     */
    fun applyColors(@ColorInt backgroundColor: Int, @ColorInt color: Int) {
        val action: () -> Unit = { background = buildBackground(backgroundColor) }
        // Storing the closure, not just running it once, stops a later applyStyle from putting the
        // attribute-based fill back.
        pendingAction = action
        action()
        // The icon tint goes through FilterImageView's filterColor, apart from the background
        // drawable.
        filterColor = color
    }
}
