/*
 * Image view tinted with a filter colour given either directly or as a colour resource ID; each
 * setter clears the other source by writing -999 or -1, and every reader prefers the direct
 * colour. Construction reads both sources, checks that the ID resolves, may replace the colour to
 * suit the theme, then sets the label and applies the tint. It also blurs the current bitmap when
 * the radius passes isValidRadius, ignoring any failure, and can set a rounded outline background.
 * initStyle reapplies the tint and that background after the base styling.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicImageView
import com.torsazo.purereader.utils.tool.operate.factory.LaunchBlock
import com.torsazo.purereader.utils.tool.operate.factory.addAlpha
import com.torsazo.purereader.utils.tool.operate.factory.blur
import com.torsazo.purereader.utils.tool.operate.factory.defaultValue
import com.torsazo.purereader.utils.tool.operate.factory.doNothing
import com.torsazo.purereader.utils.tool.operate.factory.isSupportedSdk
import com.torsazo.purereader.utils.tool.operate.factory.isSystemDark
import com.torsazo.purereader.utils.tool.operate.factory.isUnset
import com.torsazo.purereader.utils.tool.operate.factory.isUnsetColor
import com.torsazo.purereader.utils.tool.operate.factory.isValidRadius
import com.torsazo.purereader.utils.tool.operate.factory.select
import com.torsazo.purereader.utils.tool.operate.factory.toHex
import com.torsazo.purereader.utils.tool.operate.factory.whenFailed
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.imageBitmap
import com.torsazo.purereader.utils.tool.ui.factory.initStyleable
import com.torsazo.purereader.utils.tool.ui.factory.obtainColor
import com.torsazo.purereader.utils.tool.ui.factory.obtainFlag
import com.torsazo.purereader.utils.tool.ui.factory.obtainFloat
import com.torsazo.purereader.utils.tool.ui.factory.obtainResId
import com.torsazo.purereader.utils.tool.ui.factory.obtainString
import com.torsazo.purereader.utils.tool.ui.factory.resolveColor
import com.torsazo.purereader.utils.tool.ui.factory.setLabel
import com.torsazo.purereader.utils.tool.ui.factory.surfaceColor
import config.AppConfig
import drawable.GradientBuilder
import styleable.StyleableIds

/**
 * 过滤图像视图
 * @param context 继承上层重载
 * @param attrs 继承上层重载
 */
open class FilterImageView(context: Context, attrs: AttributeSet?) : BasicImageView(context, attrs) {

    /**
     * 过滤颜色资源 ID
     */
    private var colorId = -1

    /**
     * 过滤颜色
     */
    private var color = -999

    /**
     * 过滤处理回调
     */
    private var filterCallback: (() -> Unit)? = defaultValue()

    /**
     * 当前过滤颜色 - 设置时清除颜色资源 ID
     */
    var filterColor: Int
        get() = if (!color.isUnsetColor()) color else if (!colorId.isUnset()) resolveColor(colorId) else color
        set(value) {
            // Clearing the ID leaves the direct colour as the only source, so the getter and later
            // applyColorFilter calls agree with the tint set here.
            color = value
            colorId = -1
            setColorFilter(value)
        }

    /**
     * 当前过滤颜色资源 ID - 设置时清除过滤颜色
     */
    var filterColorId: Int
        get() = colorId
        set(value) {
            // Clearing the colour makes applyColorFilter fall through to the ID branch and resolve
            // this resource.
            colorId = value
            color = -999
            applyColorFilter()
        }

    /**
     * 初始化方法
     */
    init {
        this.initStyleable(context, attrs, StyleableIds.FilterImageView) {

            /**
             * 获取颜色 ID
             */
            colorId = obtainResId(1)
            /** 获取颜色 */
            color = obtainColor(0, -999)
            // The resolved value is discarded; the call only checks early that the ID resolves,
            // and the failure block throws an IllegalStateException naming the ID in decimal and
            // hex.
            if (!colorId.isUnset())
                LaunchBlock { resolveColor(colorId) }.whenFailed {
                    error("Failed to load the ColorId $colorId(HEX is ${colorId.toHex()})," +
                            "do you want to use the app:filterColor=\"@color/resId\" to instead it?")
                }
            /** 获取模糊半径 */
            val blurRadius = obtainFloat(3, 0F)
            /** 是否应用边框 */
            val enableStroke = obtainFlag(2)
            /** 获取标签 */
            val label = obtainString(4)

            /**
             * 启用过滤模式时按主题修正过滤颜色
             */
            if (!isInEditMode && (isSystemDark() || AppConfig.isMaterialEnabled()) && !AppConfig.isFilterDisabled()) {
                /** 默认过滤颜色 */
                val paddingColor = select(AppConfig.isNightMode() || AppConfig.isDynamicColor() && isSupportedSdk(), -1) ?: -16777216
                // The theme correction runs only outside edit mode, when the system is dark or
                // material is enabled, and when filtering is not disabled. An ID-only colour is
                // first resolved into color so the next line can test it, which also makes the
                // direct colour the source from here on.
                if (!colorId.isUnset() && color.isUnsetColor()) color = resolveColor(colorId)
                // Any set colour other than -1 becomes paddingColor, while -1 and an unset colour
                // pass unchanged; paddingColor is -1 under night mode, or under dynamic colour on
                // a supported SDK, and -16777216 otherwise.
                if (color != -1 && !color.isUnsetColor()) color = paddingColor
            }
            /** 设置标签处理 */
            setLabel(label)
            /** 应用过滤器颜色处理 */
            applyColorFilter()
            /** 设置模糊处理 */
            runCatching { if (blurRadius.isValidRadius()) setImageBitmap(imageBitmap?.blur(blurRadius)) }
            /** 图像过滤回调 */
            filterCallback = {
                if (enableStroke)
                    background = GradientBuilder().rectangle().noStroke().radius(50.dp).strokeColor(
                        surfaceColor().addAlpha(0.3F)
                    ).build()
            }; filterCallback?.invoke()
        }
    }

    /**
     * [FilterImageView] 初始化样式方法
     */
    override fun initStyle() {
        super.initStyle()
        // Running after super.initStyle applies this class's tint and then its background on top
        // of the base styling.
        applyColorFilter()
        filterCallback?.invoke()
    }

    /** 设置过滤器颜色处理 */
    private fun applyColorFilter() {
        when {
            // The order gives the direct colour priority over the ID, matching the getter; with
            // neither set, any existing filter is left in place rather than cleared.
            !color.isUnsetColor() -> setColorFilter(color)
            !colorId.isUnset() -> setColorFilter(resolveColor(colorId))
            else -> doNothing()
        }
    }
}
