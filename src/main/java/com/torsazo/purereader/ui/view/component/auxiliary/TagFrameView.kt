/*
 * Lays out a row of rounded tag labels built from TagBean entries. Two attributes set the look.
 * Index 1 sets tagStyle (default true), which is passed to each RoundTextView. Index 0 sets
 * compact, which enlarges the margin, text and padding. addTags clears the row and builds a fresh
 * label for each entry, applying an optional colour, an optional colour resource and, when
 * enabled, a tint.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.isIgnoreRes
import com.torsazo.purereader.utils.tool.operate.factory.isNegative
import com.torsazo.purereader.utils.tool.operate.factory.isZero
import com.torsazo.purereader.utils.tool.operate.factory.whenTrue
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.getBooleanAttr
import com.torsazo.purereader.utils.tool.ui.factory.getBooleanValue
import com.torsazo.purereader.utils.tool.ui.factory.obtainStyledAttrs
import com.torsazo.purereader.utils.tool.ui.factory.setBackgroundTintColorRes
import com.torsazo.purereader.utils.tool.ui.factory.windowFrame
import config.AppConfig
import styleable.StyleableIds
import java.util.ArrayList

/**
 * 标签结构视图
 */
class TagFrameView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * 定义标签的风格成员
     */
    private var tagStyle = true
    private var compact = false

    init {
        obtainStyledAttrs(context, attrs, StyleableIds.TagFrameView) {
            tagStyle = it.getBooleanValue(1, true)
            compact = it.getBooleanAttr(0)
        }
    }

    /**
     * 封装一个标签内容文字的 [RoundTextView]
     */
    private val tagText get() = RoundTextView(context, tagStyle).apply {
        // tagText is a getter, so every read creates a new RoundTextView; addTags relies on this
        // to get a separate label for each tag.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .also { it.marginEnd = compact.whenTrue(10.dp) ?: 5.dp }
        // Compact tags use a 10dp end margin, 14sp text and 8/6dp padding; otherwise they use 5dp,
        // 12sp and 5/3dp.
        textSize = compact.whenTrue(14f) ?: 12f
        if (compact) setPadding(8.dp, 6.dp, 8.dp, 6.dp) else setPadding(5.dp, 3.dp, 5.dp, 3.dp)
    }

    /**
     * 添加并更新标签数据
     * @param tags 标签实体 [TagBean] - 文本 - 颜色
     */
    fun addTags(tags: ArrayList<TagBean>) {
        // Existing tags are always removed first, so each call replaces the row, and an empty list
        // leaves it empty.
        removeAllViews()
        if (tags.isNotEmpty()) tags.forEach {
            // 添加并设置标签内容
            tagText.apply {
                // A color of 0 and a colorId of -1, the TagBean defaults, mean unset; when both
                // are set, the resource colour is applied second.
                text = it.text
                // 如果设置了颜色
                if (it.color.isZero.not()) setDrawableColor(it.color)
                // 如果设置了颜色资源
                if (it.colorId.isNegative().not()) setDrawableColorId(it.colorId)
                // 如果主题允许统一色调渲染则更改色调
                if (isIgnoreRes || AppConfig.isEnableTint) setBackgroundTintColorRes(windowFrame)
                // Labels are added in list order, one view per TagBean.
                addView(this)
            }
        }
    }

    /**
     * 标签实体
     * @param text 标签文本
     * @param color 标签颜色
     * @param colorId 标签颜色资源
     */
    data class TagBean(val text: String = "", val color: Int = 0, val colorId: Int = -1)
}
