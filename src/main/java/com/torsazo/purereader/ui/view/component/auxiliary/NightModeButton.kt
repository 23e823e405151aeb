/*
 * Shows a label and icon for the mode and updates them on theme refresh. One condition, day mode
 * set or system-following mode with the system in dark mode, chooses the label, the tint and the
 * icon.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.isSystemInDarkMode
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.runDelay
import com.torsazo.purereader.utils.tool.operate.factory.toColor
import com.torsazo.purereader.utils.tool.operate.factory.whenTrue
import com.torsazo.purereader.utils.tool.ui.factory.findTextView
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.getThemeColor
import com.torsazo.purereader.utils.tool.ui.factory.inflate
import config.AppConfig

/**
 * 自定义夜间模式按钮组件
 */
class NightModeButton(context: Context, attrs: AttributeSet?) : BasicLinearLayout(context, attrs) {

    /** 更新方法 */
    private var updater: (() -> Unit)? = nullOf()

    init {
        inflate(R.layout.wgt_nightmode_btn)
        val text = findTextView(R.id.wgt_mbn_nightmode_text)
        val icon = findView<FilterImageView>(R.id.wgt_mbn_nightmode_icon)
        // True picks 日间模式, the fixed 0xFFDD6B55 tint and the day icon; false picks 夜间模式, the theme
        // color and the night icon.
        updater = {
            text.text = (AppConfig.isDayMode || (AppConfig.isSystem && isSystemInDarkMode())).whenTrue("日间模式") ?: "夜间模式"
            icon.setFilterColor(
                (AppConfig.isDayMode || (AppConfig.isSystem && isSystemInDarkMode())).whenTrue(0xFFDD6B55.toColor()) ?: getThemeColor()
            )
            icon.setImageResource((AppConfig.isDayMode || (AppConfig.isSystem && isSystemInDarkMode())).whenTrue(R.mipmap.day_icon) ?: R.mipmap.night_icon)
        }
        // Applied once at construction, so the view is correct before the first refresh.
        updater?.invoke()
    }

    /** 变更属性 */
    override fun refresh() {
        super.refresh()
        // Evaluated again after the base refresh through runDelay, reading AppConfig at the time
        // it runs.
        runDelay { updater?.invoke() }
    }
}
