/*
 * Applies theme colours to an IndicatorSeekBar once in init and again on each theme refresh,
 * always through applyTheme. enableCustomTheme sets a flag and reapplies at once, so the flag
 * affects colours from that call on.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.utils.tool.operate.factory.conditional
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.onThemeRefresh
import com.torsazo.purereader.utils.tool.ui.factory.themeBackgroundColor
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import com.torsazo.purereader.utils.tool.ui.factory.toStateColors
import com.warkiz.widget.IndicatorSeekBar

/**
 * 滑动进度条 [IndicatorSeekBar]
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
open class PureSeekBar(context: Context, attrs: AttributeSet?) : IndicatorSeekBar(context, attrs) {

    /** 是否使用独立的颜色构造 */
    private var useCustomColor = false

    /** 初始化 */
    init {
        // 配置主题色
        applyTheme()
        // 刷新时重新配置主题色
        onThemeRefresh {
            applyTheme()
        }
    }

    /** 配置主题色 */
    private fun applyTheme() {
        // Nothing is applied in the editor preview.
        if (!isInEditMode) {
            l_4 = themeBackgroundColor()
            // w gets the half-alpha theme colour once enableCustomTheme has run, and the full
            // theme colour otherwise.
            w = useCustomColor.conditional(themeColor().withAlpha(.5f)) ?: themeColor()
            v = themeColor().withAlpha(.5f)
            k_3 = themeColor()
            L(themeColor().toStateColors(), themeColor())
            O(themeColor().toStateColors(), themeColor())
            C()
            invalidate()
        }
    }

    /** 启用独立的颜色构造 */
    fun enableCustomTheme() {
        useCustomColor = true
        applyTheme()
    }
}
