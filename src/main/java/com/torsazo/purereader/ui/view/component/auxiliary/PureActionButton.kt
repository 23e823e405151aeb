/*
 * Builds a selectable text chip: it inflates a text layout and takes its text, text size and
 * initial checked state from XML attributes. The stored closure repaints the text colour and the
 * background from the current value of checked. The closure runs once at construction, again after
 * every refresh(), and again after every setChecked() call, so all three paths give the same look.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.nullFactory
import com.torsazo.purereader.utils.tool.operate.factory.toColor
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.applyTextColor
import com.torsazo.purereader.utils.tool.ui.factory.autoApply
import com.torsazo.purereader.utils.tool.ui.factory.bindingById
import com.torsazo.purereader.utils.tool.ui.factory.boolean
import com.torsazo.purereader.utils.tool.ui.factory.cardDrawable
import com.torsazo.purereader.utils.tool.ui.factory.defaultTextColor
import com.torsazo.purereader.utils.tool.ui.factory.dimen
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.normalStyle
import com.torsazo.purereader.utils.tool.ui.factory.primaryColor
import com.torsazo.purereader.utils.tool.ui.factory.text
import graphics.GradientBuilder

class PureActionButton(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /**
     * “是否已选中”事件通知回调方法.
     */
    private var listener: (() -> Unit)? = nullFactory()

    /** 当前是否已被选中. */
    private var checked = false

    /** 定义 [TextView] 用于文字内容设置. */
    private var textView: TextView

    init {
        /** 初始化布局 . */
        normalStyle(R.layout.wgt_action_text)
        // The cast fails with ClassCastException if the view under this id is not a TextView.
        textView = bindingById(R.id.wgt_action_text) as TextView
        autoApply(context, attrs, R.styleable.PureActionButton) {
            checked = it.boolean(2)
            textView.text = it.text(0)
            // 15F is the fallback handed to dimen for the attribute at index 1.
            textView.textSize = it.dimen(1, 15F)
            // The closure reads checked each time it runs, not once when it is created. So
            // re-invoking it after checked changes is enough to restyle. When checked is false,
            // the elvis operators fall back to defaultTextColor() and cardDrawable().
            listener = {
                textView.applyTextColor(checked.ifTrue(primaryColor()) ?: defaultTextColor())
                textView.background = checked.ifTrue(
                    GradientBuilder()
                        .rectangle()
                        .enableShadow()
                        .shadowColor(0xFFAAAAAA.toColor())
                        .solidColor(primaryColor().withAlpha(0.2F))
                        .cornerRadius(dp(15))
                        .build()
                ) ?: cardDrawable()
            }
            // The first call makes the initial look match the checked attribute read above.
            listener?.invoke()
        }
    }

    /**
     * 重新适配布局.
     */
    override fun refresh() {
        super.refresh()
        // Restyling after super.refresh() makes the checked-dependent colours the last ones
        // applied.
        listener?.invoke()
    }

    /**
     * 设置当前选中状态.
     * @param isChecked 是否选中.
     */
    fun setChecked(isChecked: Boolean) {
        // The field must be stored before invoking, because the closure reads checked when it
        // runs.
        checked = isChecked
        listener?.invoke()
    }
}
