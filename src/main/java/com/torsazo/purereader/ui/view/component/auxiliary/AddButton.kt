/*
 * Round add button whose icon depends on a boolean attribute at index 0, default true, with the
 * alternative icon used otherwise. Its styling lives in a stored lambda that sets a fully rounded
 * rectangular background, tints the image with the accent colour and pads it 5 dp on each side.
 * The lambda runs once at construction and again on every initStyle call, so theme-dependent
 * colours are recomputed.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicImageView
import com.torsazo.purereader.utils.tool.operate.factory.defaultValue
import com.torsazo.purereader.utils.tool.operate.factory.isSupportedSdk
import com.torsazo.purereader.utils.tool.operate.factory.select
import com.torsazo.purereader.utils.tool.operate.factory.toColor
import com.torsazo.purereader.utils.tool.ui.factory.accentColor
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.initStyleable
import com.torsazo.purereader.utils.tool.ui.factory.obtainBoolean
import config.AppConfig
import drawable.GradientBuilder
import styleable.StyleableIds

/**
 * 添加按钮
 * @param context 继承上层重载
 * @param attrs 继承上层重载
 */
class AddButton(context: Context, attrs: AttributeSet?) : BasicImageView(context, attrs) {

    /**
     * 样式回调
     */
    private var clickListener: (() -> Unit)? = defaultValue()

    /**
     * 初始化方法
     */
    init {
        // In the background condition && binds tighter than ||, so night mode alone picks the
        // first colour while dynamic colour also needs a supported SDK; for example night off,
        // dynamic on and an unsupported SDK gives the second colour.
        this.initStyleable(context, attrs, StyleableIds.AddButton) {
            /** 添加图标或备用图标 */
            setImageResource(select(obtainBoolean(0, true), R.mipmap.add_icon) ?: R.mipmap.cal_icon)
            /**
             * 背景与颜色样式处理
             */
            clickListener = {
                background = createBackground(
                    color = select(AppConfig.isNightMode() || AppConfig.isDynamicColor() && isSupportedSdk(), 0xFF5D5D5D.toColor())
                        ?: 0xFFF7F7FF.toColor()
                )
                setColorFilter(accentColor())
                setPadding(5.dp, 5.dp, 5.dp, 5.dp)
            }; clickListener?.invoke()
        }
    }

    /**
     * [AddButton] 初始化样式方法
     */
    override fun initStyle() {
        super.initStyle()
        // The safe call skips styling while the lambda is still unassigned, for example if
        // initStyle runs before this class's init block.
        clickListener?.invoke()
    }

    /**
     * 创建背景 Drawable
     * @param color 颜色
     * @return [Drawable]
     */
    private fun createBackground(color: Int): Drawable =
        GradientBuilder().rectangle().applyShape()
            .solidColor(color)
            .noStroke()
            .radius(50.dp)
            .strokeColor(color)
            .build()
}
