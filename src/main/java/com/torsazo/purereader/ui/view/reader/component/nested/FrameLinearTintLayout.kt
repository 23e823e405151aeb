/*
 * Builds a rounded background in the theme color for a linear container, and registers each
 * instance with the current reader. Construction reads the styled attributes and sets the radius.
 * It then paints the background once and may add layout transitions and shadow colors. refresh and
 * updateBackground rebuild the drawable from the current config flags and theme color, so they
 * must run again after those change.
 */
package com.torsazo.purereader.ui.view.reader.component.nested

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper
import com.torsazo.purereader.utils.tool.operate.factory.asInt
import com.torsazo.purereader.utils.tool.operate.factory.isApiAtLeast
import com.torsazo.purereader.utils.tool.operate.factory.isAwarePhone
import com.torsazo.purereader.utils.tool.operate.factory.isSystemNightMode
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.dpToPx
import com.torsazo.purereader.utils.tool.ui.factory.obtainAttributes
import config.AppConfig
import drawable.GradientBuilder
import res.Styleables

class FrameLinearTintLayout(context: Context, attrs: AttributeSet?) : BasicLinearLayout(context, attrs) {

    /**
     * Radius in dp, converted by dpToPx when the drawable is built. Attribute index 2 replaces it
     * when set.
     */
    private var cornerRadius = 15

    init {
        obtainAttributes(context, attrs, Styleables.frameLinearTintLayout) {
            cornerRadius = getInteger(2, 15)
            // Runs after cornerRadius is read, so the first background already uses the attribute
            // radius.
            updateBackground()
            if (!isAwarePhone && !AppConfig.enableLightingMode && !getBoolean(1, false))
                layoutTransition = LayoutTransition()
            if (getBoolean(0, false) && isApiAtLeast(28)) {
                outlineAmbientShadowColor = 0xFFCCCCCC.asInt()
                outlineSpotShadowColor = 0xFF777777.asInt()
            }
            runCatching {
                // The tag is the reader's registered count plus 50. For example, 3 registered
                // views give tag 53, stored under "53". With no reader the tag is 50 and nothing
                // is stored. Any failure is swallowed.
                tag = (ReaderHelper.currentReader()?.frameLinearTintViews?.size ?: 0) + 50
                ReaderHelper.currentReader()?.frameLinearTintViews?.put(tag.toString(), this@FrameLinearTintLayout)
            }
            if (isAwarePhone || AppConfig.enableLightingMode) elevation = 0f
        }
    }

    override fun refresh() {
        super.refresh()
        updateBackground()
    }

    fun updateBackground() {
        background = GradientBuilder().defaultShape()
                .strokeWidth(if (isAwarePhone || AppConfig.enableLightingMode) dpToPx(2) else 0)
                .strokeColor(if (isAwarePhone || AppConfig.enableLightingMode) (if (AppConfig.enableRadical || AppConfig.enableLowEndMode && isSystemNightMode()) -1 else -16777216) else 0)
                .solidColor(ThemeColors.themeColor())
                .cornerRadius(dpToPx(cornerRadius))
                .build()
        // The tint applies only on API 24+ and only when neither the stroke case nor that color
        // case holds. It uses the reader background tint at 25% alpha with SRC_ATOP, and errors
        // are swallowed.
        if (isApiAtLeast(24) && !(AppConfig.enableRadical || AppConfig.enableLowEndMode && isSystemNightMode()) && !(isAwarePhone || AppConfig.enableLightingMode))
            runCatching { background.setColorFilter((ReaderHelper.currentReader()?.readingBackground?.getTintColor() ?: 0).withAlpha(0.25f), PorterDuff.Mode.SRC_ATOP) }
    }
}
