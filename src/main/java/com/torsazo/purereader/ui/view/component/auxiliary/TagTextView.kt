/*
 * Shows a short tag label in a RotateTextView inflated from wgt_tag_view. Assigning text adjusts
 * the text size, padding and margins by its length. Attribute index 0 sets the initial label and
 * falls back to a built-in default.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.getMaterialTextView
import com.torsazo.purereader.utils.tool.ui.factory.getStringValue
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.obtainStyledAttrs
import com.torsazo.purereader.utils.tool.ui.factory.setMargins
import com.torsazo.purereader.utils.tool.ui.factory.setPadding
import styleable.StyleableIds

/**
 * 标签样式文本框
 */
@Suppress("NOTHING_TO_INLINE")
class TagTextView(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /**
     * 设置标签文本
     * - 最佳展示文本长度为 2
     * @return [String] 始终返回空文本
     */
    var text
        inline get() = ""
        inline set(value) {
            findView<RotateTextView>(R.id.wgt_tag_text).also {
                // Text longer than two characters gets 9sp with 2dp spacing, so "ABC" shows as
                // given. Two or fewer characters get 10sp, 1dp spacing and a leading space, so
                // "AB" shows as " AB".
                if (value.length > 2) {
                    it.textSize = 9f
                    it.setPadding(2.dp)
                    it.setMargins(2.dp)
                    it.text = value
                } else {
                    it.textSize = 10f
                    it.setPadding(1.dp)
                    it.setMargins(1.dp)
                    it.text = " $value"
                }
            }
        }

    init {
        inflateLayout(R.layout.wgt_tag_view)
        obtainStyledAttrs(context, attrs, StyleableIds.TagTextView) {
            // This initial text bypasses the text setter, so it keeps the layout's own size and
            // spacing and gets no leading space.
            getMaterialTextView(R.id.wgt_tag_text).text = it.getStringValue(0, "标签")
        }
    }
}
