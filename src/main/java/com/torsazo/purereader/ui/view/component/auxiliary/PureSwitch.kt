/*
 * Themes a SwitchCompat by building its track and thumb shapes with GradientBuilder and a
 * per-state tint list for the track. This runs first in init and again on each theme refresh.
 * Outside the editor preview, each call rebuilds both drawables, so they follow the current theme
 * colour.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.torsazo.purereader.utils.tool.operate.factory.colorOfLong
import com.torsazo.purereader.utils.tool.operate.factory.colorOfNumber
import com.torsazo.purereader.utils.tool.operate.factory.conditional
import com.torsazo.purereader.utils.tool.operate.factory.isSystemNightMode
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.onThemeRefresh
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import config.isFollowSystemNightMode
import config.isNightModeEnabled
import shape.GradientBuilder

/**
 * 开关组件 [SwitchCompat]
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
class PureSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    /** 初始化 */
    init {
        // 应用样式
        applyStyle()
        // 刷新时重新应用样式
        onThemeRefresh {
            applyStyle()
        }
    }

    /** 应用样式 */
    private fun applyStyle() {
        // The track is 20 dp high with a 15 dp corner radius, and the thumb is a 20 dp white
        // square rounded by 20 dp. For the tint, night mode (set directly, or followed from a
        // night system) uses fixed colours, with pressed and unchecked sharing one. In day mode
        // the checked track uses the theme colour, and pressed and unchecked share 0x27777777. The
        // ColorStateList from createTrackColors is matched top down: checked comes before pressed,
        // so a checked switch being pressed keeps the checked colour, and the empty state set
        // catches every other case.
        if (!isInEditMode) {
            // 配置 Track Drawable
            setTrackDrawable(
                GradientBuilder()
                    .rectangle()
                    .antiAlias()
                    .solidColor(themeColor())
                    .height(20.dp())
                    .cornerRadius(15.dp())
                    .build()
            )
            // 配置 Thumb Drawable
            setThumbDrawable(
                GradientBuilder()
                    .rectangle()
                    .antiAlias()
                    .solidColor(Color.WHITE)
                    .size(20.dp(), 20.dp())
                    .cornerRadius(20.dp())
                    .strokeWidth(8.dp())
                    .strokeColor(Color.TRANSPARENT)
                    .build()
            )
            // 配置颜色
            setTrackTintList(
                createTrackColors(
                    (isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode())
                        .conditional(colorOfLong(0xFF8F8F8F)) ?: themeColor(),
                    (isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode())
                        .conditional(colorOfLong(0xFF616161)) ?: colorOfNumber(0x27777777),
                    (isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode())
                        .conditional(colorOfLong(0xFF616161)) ?: colorOfNumber(0x27777777)
                )
            )
        }
    }

    /**
     * 创建 Track 颜色
     * @param activityColor 选中颜色
     * @param pressColor 按下颜色
     * @param inActivityColor 未选中颜色
     * @return [ColorStateList]
     */
    private fun createTrackColors(
        activityColor: Int,
        pressColor: Int,
        inActivityColor: Int
    ) = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        ), intArrayOf(activityColor, pressColor, inActivityColor)
    )
}
