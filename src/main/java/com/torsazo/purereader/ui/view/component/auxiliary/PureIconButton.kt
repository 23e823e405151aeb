/*
 * A button built as a linear layout: it inflates wgt_button_icon and holds its text, icon and
 * progress child views. Construction reads the attributes into the color fields and then calls
 * updateColors. refresh() calls updateColors again after the base refresh. updateColors resolves
 * the icon, text and background colors through priority chains and rebuilds the background with
 * createBackground. showLoading and setImageResource switch which of the icon and progress views
 * is visible.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks
import com.torsazo.purereader.utils.tool.operate.factory.ColorUtils
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils
import com.torsazo.purereader.utils.tool.operate.factory.ThemeUtils
import com.torsazo.purereader.utils.tool.operate.factory.VersionUtils
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import config.AppConfig
import drawable.GradientBuilder
import styleable.StyleableIds

internal class PureIconButton(context: Context, attrs: AttributeSet?) : BasicLinearLayout(context, attrs) {

    /** 定义视图 */
    private lateinit var textView: TextView
    private lateinit var iconView: FilterImageView
    private lateinit var loadingView: ColorProgressBar

    /** 定义色彩参数 */
    private var autoColor = true

    /**
     * These defaults (-999 and -1) match the defaults passed when the attributes are read, so an
     * absent attribute leaves the field as it is and updateColors falls through to the next
     * choice.
     */
    private var backgroundColor = -999
    private var backgroundColorId = -1
    private var iconColor = -999
    private var iconColorId = -1
    private var textColor = -999
    private var textColorId = -1

    init {
        ViewUtils.initAttributes(
            this,
            context,
            attrs,
            StyleableIds.PureIconButton
        ) {
            // Inflating and finding the child views must happen before updateColors, because the
            // lateinit views would throw if read unset.
            ViewUtils.inflateLayout(this@PureIconButton, R.layout.wgt_button_icon)
            textView = ViewUtils.findView(this@PureIconButton, R.id.wgt_button_icon_text)
            iconView = ViewUtils.findView(this@PureIconButton, R.id.wgt_button_icon_icon)
            loadingView = ViewUtils.findView(this@PureIconButton, R.id.wgt_button_icon_loading)
            autoColor = ViewUtils.boolAttr(it,0, true)
            backgroundColor = ViewUtils.intAttr(it, 1, -999)
            backgroundColorId = ViewUtils.colorAttr(it, 2)
            iconColor = ViewUtils.intAttr(it, 4, -999)
            iconColorId = ViewUtils.colorAttr(it, 5)
            textColor = ViewUtils.intAttr(it, 9, -999)
            textColorId = ViewUtils.colorAttr(it, 10)
            // When loading is on from the start, the icon resource and its padding are never
            // applied, so a later setImageResource shows the icon without that padding.
            val showLoading = ViewUtils.boolAttrOrDefault(it, 7)
            val iconId = ViewUtils.resAttr(it, 3, -1)
            val iconPadding = AnimationChecks.toIntValue(ViewUtils.dimenAttr(it,6,0F))
            textView.text = ViewUtils.stringAttr(it, 8, "Button")
            textView.gravity = Gravity.CENTER
            textView.textSize = ViewUtils.floatAttr(it,11,16F)
            textView.typeface = Typeface.DEFAULT_BOLD
            if (showLoading) {
                ViewUtils.gone(iconView)
                ViewUtils.show(loadingView)
            } else {
                // -1 is the default for a missing icon attribute, and in that case the layout's
                // own image is left in place.
                if (!AnimationChecks.isNone(iconId)) iconView.setImageResource(iconId)
                iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            }
            // The outline shadow color setters exist only from API 28 (P).
            if (VersionUtils.isApiAtLeast(Build.VERSION_CODES.P)) {
                outlineAmbientShadowColor = AnimationChecks.toIntValue(0xFFCCCCCC)
                outlineSpotShadowColor = AnimationChecks.toIntValue(0xFF777777)
            }
            /** 应用色彩 */
            updateColors()
        }
    }

    override fun refresh() {
        super.refresh()
        updateColors()
    }

    /** 获取按钮文本内容 */
    val text: String get() = AnimationChecks.textOf(textView)

    /**
     * 创建背景样式
     * @param color 颜色值
     * @return [Drawable]
     */
    private fun createBackground(@ColorInt color: Int): Drawable {
        // In light mode the drawable gets a ripple and a grey stroke. In dark mode or night theme,
        // the default light fill 0xFFF7F7FF alone is swapped for a transparent fill with a 2dp
        // primary-color stroke. The corner radius is 30dp in every case.
        return GradientBuilder().apply {
            prepare()
            setColor(color)
            if (!(ThemeUtils.isDarkMode() || AppConfig.isNightTheme())) {
                setRippleEnabled()
                setStrokeColor(AnimationChecks.toIntValue(0xFF777777))
            }
            /** 深色模式下的浅色背景改为透明并加上主题色描边 */
            if ((ThemeUtils.isDarkMode() || AppConfig.isNightTheme()) && color == AnimationChecks.toIntValue(0xFFF7F7FF)) {
                setStrokeWidth(ViewUtils.dp(2))
                setStrokeTint(ThemeColors.primaryColor())
                setColor(0)
            }
            commit()
            setCornerRadius(ViewUtils.dp(30))
        }.build()
    }

    /**
     * 设置视图色彩
     */
    private fun updateColors() {
        /** 取出色彩数据 */
        val iconColorPair = when {
            // First match wins. With autoColor set and the follow-system or custom-theme condition
            // true, icon and text are white on 0xFF5D5D5D. Otherwise a color resource id beats an
            // explicit color int. Without either, icon and text use primaryColor unless
            // backgroundColorId is exactly 9900, which gives white.
            autoColor && (AppConfig.isFollowSystem() || (AppConfig.isUseCustomTheme() && ConditionUtils.isCustomMode())) -> Color.WHITE
            !AnimationChecks.isNone(iconColorId) -> ThemeColors.themeColor(iconColorId)
            !ColorUtils.isUnset(iconColor) -> iconColor
            backgroundColorId != 9900 -> ThemeColors.primaryColor()
            else -> Color.WHITE
        }
        val textColorPair = when {
            autoColor && (AppConfig.isFollowSystem() || (AppConfig.isUseCustomTheme() && ConditionUtils.isCustomMode())) -> Color.WHITE
            !AnimationChecks.isNone(textColorId) -> ThemeColors.themeColor(textColorId)
            !ColorUtils.isUnset(textColor) -> textColor
            backgroundColorId != 9900 -> ThemeColors.primaryColor()
            else -> Color.WHITE
        }
        val backgroundColorPair = when {
            autoColor && (AppConfig.isFollowSystem() || (AppConfig.isUseCustomTheme() && ConditionUtils.isCustomMode())) -> AnimationChecks.toIntValue(0xFF5D5D5D)
            // Unlike the icon and text chains, the background falls back to the light 0xFFF7F7FF,
            // which createBackground then treats specially in dark mode.
            !AnimationChecks.isNone(backgroundColorId) -> ThemeColors.themeColor(backgroundColorId)
            !ColorUtils.isUnset(backgroundColor) -> backgroundColor
            else -> AnimationChecks.toIntValue(0xFFF7F7FF)
        }
        /** 设置色彩 */
        iconView.setFilterColor(iconColorPair)
        // The progress view uses the icon color, so switching between icon and loading keeps one
        // color.
        loadingView.setDrawableColor(iconColorPair)
        ViewUtils.setTextColor(textView, textColorPair)
        // A new drawable is built on each call, so theme state is read again on every refresh.
        background = createBackground(backgroundColorPair)
    }

    /**
     * 设置加载中
     */
    fun showLoading() {
        // Only visibility changes here. The icon resource stays, so setImageResource can show it
        // again.
        ViewUtils.gone(iconView)
        ViewUtils.show(loadingView)
    }

    /**
     * 恢复显示图标
     * @param resId 图标Id
     */
    internal fun setImageResource(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
        ViewUtils.show(iconView)
        ViewUtils.gone(loadingView)
    }

    /**
     * 设置按钮文本内容
     * @param text 字符串
     */
    fun setText(text: String) {
        textView.text = text
    }
}
