/*
 * Builds a bold, centred pill-shaped button whose text and background colours are chosen by
 * priority. The priority is: dark mode override, then colour resource id, then literal colour,
 * then defaults. updateBackground() resolves both colours and passes the background colour to
 * createBackground(), which adds a shadow or, for the default colour in dark or shadowless mode, a
 * 2dp outline. Colours are recomputed at construction and after every afterApplyStyled(), and a
 * disabled button is drawn at 45% alpha.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicTextView
import com.torsazo.purereader.utils.tool.operate.factory.isColorUnset
import com.torsazo.purereader.utils.tool.operate.factory.isDarkThemeActive
import com.torsazo.purereader.utils.tool.operate.factory.isInvalid
import com.torsazo.purereader.utils.tool.operate.factory.isSystemDarkTheme
import com.torsazo.purereader.utils.tool.operate.factory.sdkAtLeast
import com.torsazo.purereader.utils.tool.operate.factory.toColor
import com.torsazo.purereader.utils.tool.ui.factory.applyTextColor
import com.torsazo.purereader.utils.tool.ui.factory.autoApply
import com.torsazo.purereader.utils.tool.ui.factory.booleanOrDefault
import com.torsazo.purereader.utils.tool.ui.factory.color
import com.torsazo.purereader.utils.tool.ui.factory.dimen
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.foregroundColor
import com.torsazo.purereader.utils.tool.ui.factory.resColor
import com.torsazo.purereader.utils.tool.ui.factory.resourceId
import com.torsazo.purereader.utils.tool.ui.helper.ColorHelper
import graphics.GradientBuilder
import preferences.isFollowSystemTheme
import preferences.isForceDarkTheme
import preferences.isShadowDisabled

open class PureButton(context: Context, attrs: AttributeSet?) : BasicTextView(context, attrs) {

    /** 定义是否使用自适应夜间模式变化. */
    private var autoDarkTheme = true

    /** 定义圆角按钮的背景颜色. */
    private var backgroundColor = -999

    /** 定义圆角按钮背景颜色之 [IdRes]. */
    private var backgroundColorId = -1

    /** 定义圆角按钮文字的颜色. */
    private var textColor = -999

    /** 定义圆角按钮文字颜色之 [IdRes]. */
    private var textColorId = -1

    init {
        autoApply(context, attrs, R.styleable.PureButton) {
            // A missing attribute keeps dark-mode adaptation on.
            autoDarkTheme = it.booleanOrDefault(3, true)
            // -999 is the fallback for a missing colour, and updateBackground() checks this field
            // with isColorUnset().
            backgroundColor = it.color(4, -999)
            // Resource ids are later tested with isInvalid(), and a valid id outranks the literal
            // colour read on the line above.
            backgroundColorId = it.resourceId(5)
            textColor = it.color(0, -999)
            textColorId = it.resourceId(1)
            textSize = it.dimen(2, 16F)
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            /** 添加按钮阴影效果. */
            if (sdkAtLeast(28)) {
                outlineAmbientShadowColor = 0xFFCCCCCC.toColor()
                outlineSpotShadowColor = 0xFF777777.toColor()
            }
            // This runs inside the attribute block, after every field above is filled, so the
            // first background already reflects the XML values.
            updateBackground()
        }
    }

    /**
     * 创建按钮背景.
     * @param targetBackgroundColor 要设置的背景颜色.
     */
    private fun createBackground(targetBackgroundColor: Int): Drawable {
        val builder = GradientBuilder()
        builder.ripple()
        builder.solidColor(targetBackgroundColor)
        /** 非深色或无阴影样式时添加阴影. */
        if (!(isDarkThemeActive() || isShadowDisabled())) {
            builder.enableShadow()
            builder.shadowColor(0xFF777777.toColor())
        }
        /** 使用默认背景色时改为描边样式. */
        if ((isDarkThemeActive() || isShadowDisabled()) && targetBackgroundColor == ColorHelper.buttonColor()) {
            builder.strokeWidth(dp(2))
            builder.strokeColor(foregroundColor())
            // This replaces the fill set by solidColor above with 0, leaving only the stroke
            // visible.
            builder.solidColor(0)
        }
        builder.rectangle()
        builder.cornerRadius(dp(30))
        return builder.build()
    }

    /**
     * 更新按钮背景.
     */
    private fun updateBackground() {
        // The first matching branch wins. A text colour resource id beats a literal text colour.
        // If neither is set and no background was given either, the text uses foregroundColor(). A
        // custom background with no text colour gets -1.
        applyTextColor(
            when {
                // && binds tighter than ||, so this reads as forced dark, or following the system
                // while the system is dark.
                autoDarkTheme && (isForceDarkTheme() || isFollowSystemTheme() && isSystemDarkTheme()) -> -1
                !textColorId.isInvalid() -> resColor(textColorId)
                !textColor.isColorUnset() -> textColor
                backgroundColorId.isInvalid() && backgroundColor.isColorUnset() -> foregroundColor()
                else -> -1
            }
        )
        background = createBackground(
            when {
                // This is the same condition as the text branch, so text and background switch to
                // dark mode together.
                autoDarkTheme && (isForceDarkTheme() || isFollowSystemTheme() && isSystemDarkTheme()) -> 0xFF5D5D5D.toColor()
                !backgroundColorId.isInvalid() -> resColor(backgroundColorId)
                !backgroundColor.isColorUnset() -> backgroundColor
                else -> ColorHelper.buttonColor()
            }
        )
    }

    /**
     * 重写已完成样式设置后执行的方法.
     */
    override fun afterApplyStyled() {
        super.afterApplyStyled()
        // Styles applied by the base class may overwrite the text colour and background, so both
        // are rebuilt afterwards.
        updateBackground()
    }

    /**
     * 重写空间开关的方法.
     * @param enabled true 启用 , false 禁用.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled buttons stay visible but faded to 0.45 alpha. Enabling restores full opacity.
        alpha = if (enabled) 1F else .45F
    }
}
