/*
 * Shows a text capped at three lines, with a toggle below it that expands the text to unlimited
 * lines and collapses it back. Text, size and color are read from XML attributes at construction.
 * Each setter stores the text and then calls collapse, which resets to three lines and posts a
 * check of whether the text view is ellipsized. That result is cached per text string in a map
 * shared by all instances, so a text already measured shows or hides the toggle at once, before
 * its own posted check runs. refresh chooses the text color again on each theme refresh.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.util.WeakHashMap
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.isInvalid
import com.torsazo.purereader.utils.tool.operate.factory.isUndefinedColor
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.getAttrColor
import com.torsazo.purereader.utils.tool.ui.factory.getColor
import com.torsazo.purereader.utils.tool.ui.factory.getFloatAttr
import com.torsazo.purereader.utils.tool.ui.factory.getIntAttr
import com.torsazo.purereader.utils.tool.ui.factory.getResAttr
import com.torsazo.purereader.utils.tool.ui.factory.getStringAttr
import com.torsazo.purereader.utils.tool.ui.factory.inflate
import com.torsazo.purereader.utils.tool.ui.factory.isEllipsized
import com.torsazo.purereader.utils.tool.ui.factory.obtainAttrs
import com.torsazo.purereader.utils.tool.ui.factory.setDebounceClick
import com.torsazo.purereader.utils.tool.ui.factory.setRawText
import com.torsazo.purereader.utils.tool.ui.factory.setSpannedText
import com.torsazo.purereader.utils.tool.ui.factory.textColor
import styleable.ViewStyleable

/**
 * 自定义折叠文本视图组件
 *
 * 自定义的文本超出组件将自动折叠
 *
 * 默认可显示最大为 3 行的文本内容
 */
class FoldTextView(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /**
     * 文本状态展开表
     */
    companion object {
        /**
         * Shared by every instance and keyed by the text string itself, so two views showing equal
         * text share one entry; as a WeakHashMap, an entry can be dropped once its key string is
         * no longer strongly reachable.
         */
        private val expandStates = WeakHashMap<String, Boolean>()
    }

    /** 文本信息 */
    private lateinit var textView: TextView

    /** 折叠信息 */
    private lateinit var foldView: TextView

    /** 主题属性 */
    private var styleAttr = -999

    /** 主题属性资源 */
    private var colorRes = -1

    /** 文字大小 */
    private var textSize = -1f

    /** 文字 */
    private var text = ""

    /** 是否展开 */
    private var expanded = false

    init {
        inflate(R.layout.wgt_fold_text)
        textView = findView(R.id.wgt_fold_text)
        foldView = findView(R.id.wgt_fold_fold)
        // Attribute indexes: 0 is the text, 1 a direct color defaulting to -999, 2 a color
        // resource, and 3 the size in sp defaulting to 15.
        obtainAttrs(context, attrs, ViewStyleable.foldTextView) { typedArray ->
            styleAttr = typedArray.getIntAttr(1, -999)
            colorRes = typedArray.getResAttr(2)
            textSize = typedArray.getFloatAttr(3, 15f)
            text = typedArray.getStringAttr(0)
            textView.text = text
            textView.textSize = textSize
            // A tap flips expanded and switches maxLines between 3 and Int.MAX_VALUE; the label
            // becomes 收起 while expanded and 展开 while collapsed.
            foldView.setDebounceClick {
                when (expanded) {
                    true -> {
                        expanded = false
                        textView.maxLines = 3
                        foldView.text = "展开"
                    }
                    false -> {
                        expanded = true
                        textView.maxLines = Int.MAX_VALUE
                        foldView.text = "收起"
                    }
                }
            }
            // collapse runs after text and size are applied, so the posted ellipsis check measures
            // the final content; refresh then applies the color.
            this@FoldTextView.collapse()
            this@FoldTextView.refresh()
        }
    }

    /** 收起视图 */
    private fun collapse() {
        expanded = false
        foldView.text = "展开"
        textView.maxLines = 3
        // Reads the cached result for this exact text, so a text not seen before starts with the
        // toggle hidden until the posted check below runs.
        foldView.visibility = if (expandStates[text] ?: false) VISIBLE else GONE
        // Posted so the check runs after the new text and maxLines have been queued for layout;
        // its result overwrites the cached value.
        textView.post { updateFoldVisibility() }
    }

    /** 变更属性 */
    override fun refresh() {
        super.refresh()
        // Color precedence is styleAttr unless isUndefinedColor reports it unset, then the
        // colorRes resource when valid, and otherwise getAttrColor.
        textView.textColor = when {
            styleAttr.isUndefinedColor() -> when {
                colorRes.isInvalid() -> getAttrColor()
                else -> getColor(colorRes)
            }
            else -> styleAttr
        }
    }

    /** 更新折叠视图显示 */
    private fun updateFoldVisibility() {
        val isEllipsized = textView.isEllipsized
        // The check runs after collapse has set three lines, so the cache records whether this
        // text overflows three lines at the current width and size.
        expandStates[text] = isEllipsized
        foldView.visibility = if (isEllipsized) VISIBLE else GONE
    }

    /**
     * 获取禁用转义字符的文字
     * @return [String]
     */
    fun getCharsText() = text

    /**
     * 获取使用 [Spanned] 格式的文字
     * @return [String]
     */
    fun getStyleText() = text

    /**
     * 获取文字
     * @return [String]
     */
    fun getText() = text

    /**
     * 获取文字大小
     * @return [Float]
     */
    fun getTextSize() = textSize

    /**
     * 设置禁用转义字符文字
     * @param text 要设置的文字
     */
    fun setCharsText(text: String) {
        textView.setRawText(text)
        // The field is updated before collapse because collapse looks up the cache by this value;
        // the other two setters keep the same order.
        this@FoldTextView.text = text
        this@FoldTextView.collapse()
    }

    /**
     * 设置使用 [Spanned] 格式文字
     * @param text 要设置的文字
     */
    fun setStyleText(text: String) {
        textView.setSpannedText(text)
        this@FoldTextView.text = text
        this@FoldTextView.collapse()
    }

    /**
     * 设置文字
     * @param text 要设置的文字
     */
    fun setText(text: String) {
        textView.text = text
        this@FoldTextView.text = text
        this@FoldTextView.collapse()
    }

    /**
     * 设置文字大小
     * @param textSize 要设置的字体大小（单位sp）
     */
    fun setTextSize(textSize: Float) {
        this@FoldTextView.textSize = textSize
        textView.textSize = textSize
        // Collapses again because a new size changes how many lines the text wraps to, so the
        // overflow state is measured afresh.
        this@FoldTextView.collapse()
    }
}
