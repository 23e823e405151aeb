/*
 * Styles a SmoothCheckBox with theme-derived colours in an enabled and a disabled variant, and
 * adds a short vibration to toggles made while pressed. Init applies the enabled style, and each
 * theme refresh reapplies whichever variant matches isEnabled, so a disabled box stays disabled.
 * Both variants pass the same three trailing colours to s and differ only in the first: the full
 * theme colour versus the theme colour at 30 % alpha. The night colours apply when night mode is
 * on, or when following the system while the system is in night mode.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import cn.refactor.library.SmoothCheckBox
import com.torsazo.purereader.utils.tool.operate.factory.colorOfLong
import com.torsazo.purereader.utils.tool.operate.factory.conditional
import com.torsazo.purereader.utils.tool.operate.factory.isSystemNightMode
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.onThemeRefresh
import com.torsazo.purereader.utils.tool.ui.factory.startVibrate
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import config.isFollowSystemNightMode
import config.isNightModeEnabled

/**
 * 动画复选框 [SmoothCheckBox]
 * - 支持主题
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
class PureSingleCheckBox(context: Context, attrs: AttributeSet?) : SmoothCheckBox(context, attrs) {

    /** 初始化 */
    init {
        // 配置可用样式
        updateEnabledStyle()
        // 刷新时按照可用状态重新配置样式
        onThemeRefresh {
            if (isEnabled) updateEnabledStyle() else updateDisabledStyle()
        }
    }

    /** 配置可用样式 */
    fun updateEnabledStyle() {
        // 配置点击事件
        isEnabled = true
        // 配置复选框
        s(
            themeColor(),
            (isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode()).conditional(colorOfLong(0xFF3B3B3B)) ?: Color.WHITE,
            (isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode()).conditional(colorOfLong(0xFF3B3B3B))
                ?: themeColor().withAlpha(.1f),
            themeColor().withAlpha((isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode()).conditional(.5f) ?: .2f)
        )
        invalidate()
        requestLayout()
    }

    /** 更新选择状态 */
    fun performToggle() {
        // isPressed is set only for this call, so the overridden w and setChecked vibrate for this
        // programmatic toggle, while other calls made without a press stay silent.
        isPressed = true
        w(!isChecked, true)
        isPressed = false
    }

    /**
     * 配置选择风格
     * @param isChecked 是否选择 - ([Boolean])
     */
    override fun setChecked(isChecked: Boolean) {
        // Vibrates for 16 ms only while pressed, as during performToggle.
        if (isPressed) startVibrate(16, true)
        super.setChecked(isChecked)
    }

    /**
     * 配置带有动画的选择风格
     * @param checked 是否选择 - ([Boolean])
     * @param animate 是否启用动画 - ([Boolean])
     */
    override fun w(checked: Boolean, animate: Boolean) {
        if (isPressed) startVibrate(16, true)
        super.w(checked, animate)
    }

    /** 配置禁用样式 */
    fun updateDisabledStyle() {
        // 配置点击事件
        isEnabled = false
        // 配置复选框
        s(
            themeColor().withAlpha(.3f),
            (isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode()).conditional(colorOfLong(0xFF3B3B3B)) ?: Color.WHITE,
            (isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode()).conditional(colorOfLong(0xFF3B3B3B))
                ?: themeColor().withAlpha(.1f),
            themeColor().withAlpha((isNightModeEnabled() || isFollowSystemNightMode() && isSystemNightMode()).conditional(.5f) ?: .2f)
        )
        invalidate()
        requestLayout()
    }
}
