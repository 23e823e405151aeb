/*
 * Draws a text view as a fully rounded pill whose text colour, fill and outline all derive from
 * one colour, given directly or as a resource id. Both constructors set state and call
 * updateBackground, which resolves the colour, applies the text colour, builds the drawable and
 * sets dp padding. applyStyle and both setters re-run it, so a resource colour is looked up again
 * whenever the style is reapplied.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicTextView
import com.torsazo.purereader.utils.tool.operate.factory.alphaColor
import com.torsazo.purereader.utils.tool.operate.factory.isMonoDisplay
import com.torsazo.purereader.utils.tool.operate.factory.isSystemNightMode
import com.torsazo.purereader.utils.tool.operate.factory.isTy
import com.torsazo.purereader.utils.tool.operate.factory.isUndefined
import com.torsazo.purereader.utils.tool.operate.factory.isZero
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.toIntValue
import com.torsazo.purereader.utils.tool.ui.factory.applyAttributes
import com.torsazo.purereader.utils.tool.ui.factory.applyTextColor
import com.torsazo.purereader.utils.tool.ui.factory.colorFromId
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.obtainBoolean
import com.torsazo.purereader.utils.tool.ui.factory.obtainColor
import com.torsazo.purereader.utils.tool.ui.factory.obtainResourceId
import com.torsazo.purereader.utils.tool.ui.factory.obtainString
import config.AppConfig
import drawable.GradientBuilder
import styleable.StyleableIds

/**
 * 定义为圆角的 [android.widget.TextView] 组件
 */
class RoundTextView : BasicTextView {

    /** [RoundTextView] 当前按钮的背景颜色 **/
    private var drawableColor = 0

    /** [RoundTextView] 当前按钮的背景颜色资源 ID，如果定义则替换 [drawableColor] **/
    private var drawableColorId = -1

    /** [RoundTextView] 当前按钮左侧边距 **/
    private var paddingLeft = 5

    /** [RoundTextView] 当前按钮右侧边距 **/
    private var paddingRight = 5

    /** [RoundTextView] 当前按钮顶部边距 **/
    private var paddingTop = 2

    /** [RoundTextView] 当前按钮底部边距 **/
    private var paddingBottom = 2

    /** 当前是否不使用透明背景 - 如果想要实心圆角，请修改为 true **/
    private var filled = false

    /**
     * 定义为圆角的 [android.widget.TextView] 组件
     * @param context 当前传入的 [Context]
     * @param attrs 要获取的 [AttributeSet]
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Attribute 0 is a direct colour and attribute 1 is a colour resource id. When neither is
        // given, the id falls back to 9900.
        applyAttributes(context, attrs, StyleableIds.RoundTextView) { typedArray ->
            drawableColor = typedArray.obtainColor(0, 0)
            drawableColorId = typedArray.obtainResourceId(1)
            if (drawableColor.isZero() && drawableColorId.isUndefined()) drawableColorId = 9900
            filled = typedArray.obtainBoolean(2)
            // Padding is read as "left,top,right,bottom" in dp. Fewer than four parts throws on
            // indexing, which runCatching absorbs, so fields already assigned keep their values
            // and the rest keep defaults: "8,4" sets only left 8 and top 4.
            runCatching {
                typedArray.obtainString(3, "5,2,5,2")
                    .split(",").also {
                        paddingLeft = it[0].toIntValue()
                        paddingTop = it[1].toIntValue()
                        paddingRight = it[2].toIntValue()
                        paddingBottom = it[3].toIntValue()
                    }
            }
            updateBackground()
        }
    }

    /**
     * 定义为圆角的 [android.widget.TextView] 组件
     * @param context 当前传入的 [Context]
     * @param filled 当前是否不使用透明背景 - 如果想要实心圆角，请传入 true
     */
    constructor(context: Context, filled: Boolean) : super(context, nullOf<AttributeSet>()) {
        // Without attributes the colour stays 0 and the id stays -1, so the 9900 fallback never
        // applies on this path.
        this.filled = filled
        updateBackground()
    }

    /** 更新背景 **/
    private fun updateBackground() {
        // A defined id overrides drawableColor on every call.
        if (!drawableColorId.isUndefined()) drawableColor = colorFromId(drawableColorId)
        // Filled buttons get white (-0x1) text on an opaque fill, while outlined ones use the
        // colour for text over a 15% alpha fill. In mono, the fill is 0 and a 2dp outline is
        // drawn, white under night mode and black otherwise.
        applyTextColor(filled.isTy(-0x1) ?: drawableColor)
        setBackground(
            GradientBuilder().create()
                .setStrokeWidth((isMonoDisplay() || AppConfig.isMonoModeEnabled()).isTy(2.dp) ?: 0)
                .setStrokeColor((isMonoDisplay() || AppConfig.isMonoModeEnabled()).isTy(
                    (AppConfig.isNightModeOn() || AppConfig.isFollowSystemNight() && isSystemNightMode()).isTy(-0x1) ?: -0x1000000
                ) ?: 0)
                .setSolidColor((isMonoDisplay() || AppConfig.isMonoModeEnabled()).isTy(0) ?: alphaColor(drawableColor, filled.isTy(1f) ?: 0.15f))
                .setCornerRadius(50.dp)
                .build()
        )
        setPadding(paddingLeft.dp, paddingTop.dp, paddingRight.dp, paddingBottom.dp)
    }

    /**
     * 获取当前按钮的背景颜色
     * @return [Int]
     */
    fun getDrawableColor() = drawableColor

    /**
     * 获取当前按钮的背景颜色资源 ID
     * @return [Int]
     */
    fun getDrawableColorId() = drawableColorId

    override fun applyStyle() {
        super.applyStyle()
        updateBackground()
    }

    /**
     * 修改当前按钮的背景颜色 - 将清除已设置的背景颜色资源 ID
     * @param color 背景颜色
     */
    fun setDrawableColor(color: Int) {
        drawableColor = color
        // Resetting the id stops updateBackground from replacing the new colour with a resource
        // lookup.
        drawableColorId = -1
        updateBackground()
    }

    /**
     * 修改当前按钮的背景颜色资源 ID
     * @param id 背景颜色资源 ID
     */
    fun setDrawableColorId(id: Int) {
        drawableColorId = id
        updateBackground()
    }
}
