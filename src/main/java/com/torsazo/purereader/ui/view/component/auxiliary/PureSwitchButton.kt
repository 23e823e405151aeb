/*
 * Draws a pill-shaped toggle of an icon and a label, restyled from the checked and highlighted
 * flags and the current mono and night settings. Initialisation binds the layout, finds both
 * children, reads the XML attributes and styles once. Later, setChecked and refresh re-run the
 * same updateStyle step, so every colour and background decision lives there. Text, size and
 * weight go straight to the label without restyling.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.alphaColor
import com.torsazo.purereader.utils.tool.operate.factory.colorOf
import com.torsazo.purereader.utils.tool.operate.factory.isMonoDisplay
import com.torsazo.purereader.utils.tool.operate.factory.isSystemNightMode
import com.torsazo.purereader.utils.tool.operate.factory.isTy
import com.torsazo.purereader.utils.tool.ui.factory.applyAttributes
import com.torsazo.purereader.utils.tool.ui.factory.bindLayout
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.foregroundColor
import com.torsazo.purereader.utils.tool.ui.factory.getChildView
import com.torsazo.purereader.utils.tool.ui.factory.hide
import com.torsazo.purereader.utils.tool.ui.factory.obtainBoolean
import com.torsazo.purereader.utils.tool.ui.factory.obtainFloat
import com.torsazo.purereader.utils.tool.ui.factory.obtainResIdOr
import com.torsazo.purereader.utils.tool.ui.factory.obtainString
import com.torsazo.purereader.utils.tool.ui.factory.readText
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import config.AppConfig
import drawable.GradientBuilder
import styleable.StyleableIds

/**
 * 定义为开关样式的按钮组件
 * @param context 当前传入的 [Context]
 * @param attrs 要获取的 [AttributeSet]
 */
class PureSwitchButton(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /** 当前是否处于选中状态 **/
    private var checked = false

    /** 当前是否启用选中颜色高亮 **/
    private var highlighted = false

    /** 当前按钮文字的文字大小 **/
    private var textSize = 14f

    /** 标题图标 [FilterImageView] 对象 */
    private lateinit var _iconView: FilterImageView

    /** 标题文本 [TextView] 对象 */
    private lateinit var _textView: TextView

    /**
     * Both lateinit children must be assigned before applyAttributes, because its block writes
     * into them, and reading an unassigned lateinit field throws.
     */
    init {
        bindLayout(R.layout.wgt_swt_button)
        _iconView = getChildView(R.id.wgt_swb_icon)
        _textView = getChildView(R.id.wgt_swb_text)
        // Styleable indices used here are 0 for the icon resource (falling back to the
        // current_icon mipmap), 1 for checked, 2 for highlighted, 3 for one-line mode, 4 for the
        // label and 5 for the text size, which defaults to 14.
        applyAttributes(context, attrs, StyleableIds.PureSwitchButton) { typedArray ->
            val iconRes = typedArray.obtainResIdOr(0, R.mipmap.current_icon)
            val text = typedArray.obtainString(4, "按钮文本")
            highlighted = typedArray.obtainBoolean(2)
            checked = typedArray.obtainBoolean(1)
            textSize = typedArray.obtainFloat(5, 14f)
            val oneLine = typedArray.obtainBoolean(3)
            _iconView.setImageResource(iconRes)
            _textView.text = text
            _textView.setTextSize(textSize)
            // One-line mode hides the label and enlarges the icon to a 30dp square.
            if (oneLine) {
                _textView.hide()
                _iconView.layoutParams.width = 30.dp
                _iconView.layoutParams.height = 30.dp
            }
            // Styling runs last so the checked and highlighted values from XML are already in the
            // fields it reads.
            updateStyle()
        }
    }

    /**
     * Colours are read from global settings at call time, so re-running updateStyle here lets the
     * button follow a theme or mono change.
     */
    override fun refresh() {
        super.refresh()
        updateStyle()
    }

    /**
     * 获取当前按钮文本 [TextView] 显示的内容
     * @return [String]
     * @see setText
     */
    fun getText(): String = _textView.readText()

    /**
     * 获取当前按钮文字的文字大小
     * @return [Float]
     */
    fun getTextSize() = textSize

    /**
     * 获取当前是否处于选中状态
     * @return [Boolean]
     */
    fun isChecked() = checked

    /** 根据选中状态与主题更新图标、文字颜色与背景 **/
    private fun updateStyle() {
        // Icon and text share one rule. In mono display or mono mode, checked is drawn white (-1)
        // and unchecked is drawn opaque black (-0x1000000). Otherwise, checked uses the theme
        // colour and unchecked the foreground colour. The expression after ?: applies whenever
        // isTy yields null.
        val iconColor = (if (isMonoDisplay() || AppConfig.isMonoModeEnabled())
            checked.isTy(-1) ?: -0x1000000
        else checked.isTy(themeColor()) ?: foregroundColor())
        _iconView.setFilterColor(iconColor)
        val textColor = (if (isMonoDisplay() || AppConfig.isMonoModeEnabled())
            checked.isTy(-1) ?: -0x1000000
        else checked.isTy(themeColor()) ?: foregroundColor())
        _textView.setTextColor(textColor)
        // Each call builds a new drawable with a grey ripple and 15dp corners. When checked, the
        // fill is black in mono, otherwise the theme colour at 30% alpha. When unchecked in mono,
        // a 2dp outline is drawn, white when night mode is on or follows a night system, black
        // otherwise. The fill is the foreground colour at 2% alpha when mono or highlighted,
        // otherwise 0.
        val background = checked.isTy(
            GradientBuilder().create().useRipple().setRippleColor(colorOf(0xFFAAAAAA))
                .setSolidColor((isMonoDisplay() || AppConfig.isMonoModeEnabled()).isTy(-0x1000000) ?: alphaColor(themeColor(), 0.3f))
                .setCornerRadius(15.dp).build()
        ) ?: GradientBuilder().create().useRipple().setRippleColor(colorOf(0xFFAAAAAA))
            .setStrokeWidth((isMonoDisplay() || AppConfig.isMonoModeEnabled()).isTy(2.dp) ?: 0)
            .setStrokeColor((isMonoDisplay() || AppConfig.isMonoModeEnabled()).isTy(
                (AppConfig.isNightModeOn() || AppConfig.isFollowSystemNight() && isSystemNightMode()).isTy(-1) ?: -0x1000000
            ) ?: 0)
            .setSolidColor((isMonoDisplay() || AppConfig.isMonoModeEnabled() || highlighted).isTy(alphaColor(foregroundColor(), 0.02f)) ?: 0)
            .setCornerRadius(15.dp).build()
        setBackground(background)
    }

    /**
     * 修改当前选中状态并刷新样式
     * @param isChecked 是否选中
     */
    fun setChecked(isChecked: Boolean) {
        // The field must be stored first because updateStyle reads it.
        checked = isChecked
        updateStyle()
    }

    /**
     * 修改当前按钮文本 [TextView] 显示的内容
     * @param text [String] 文本内容
     */
    fun setText(text: String) {
        _textView.text = text
    }

    /**
     * 设置当前文字是否加粗显示
     * @param bold 是否加粗
     */
    fun setTextBold(bold: Boolean) {
        _textView.typeface = bold.isTy(Typeface.DEFAULT_BOLD) ?: Typeface.DEFAULT
    }

    /**
     * 修改当前按钮文字的文字大小
     * @param size 文字大小
     */
    fun setTextSize(size: Float) {
        // Keeping the field in step lets getTextSize report the last size, which TextView treats
        // as sp.
        textSize = size
        _textView.setTextSize(size)
    }
}
