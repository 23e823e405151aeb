/*
 * Wraps a PureSingleCheckBox and a label in one row. The label's text, colour and size come from
 * XML and are applied by a stored closure that runs at construction and after each refresh().
 * Callers observe changes in one of two ways. listen() forwards every change except the one caused
 * by setChecked(), which arms a one-shot ignore flag. bindScope() sets an initial state and
 * forwards only changes made while the box view is pressed. setEnabled() keeps the core's style,
 * its clickability and the label in step.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.asString
import com.torsazo.purereader.utils.tool.operate.factory.isInvalid
import com.torsazo.purereader.utils.tool.operate.factory.nullFactory
import com.torsazo.purereader.utils.tool.ui.factory.applyTextColor
import com.torsazo.purereader.utils.tool.ui.factory.autoApply
import com.torsazo.purereader.utils.tool.ui.factory.bindingById
import com.torsazo.purereader.utils.tool.ui.factory.click
import com.torsazo.purereader.utils.tool.ui.factory.contentTextColor
import com.torsazo.purereader.utils.tool.ui.factory.dimen
import com.torsazo.purereader.utils.tool.ui.factory.findTextView
import com.torsazo.purereader.utils.tool.ui.factory.normalStyle
import com.torsazo.purereader.utils.tool.ui.factory.resColor
import com.torsazo.purereader.utils.tool.ui.factory.resourceId
import com.torsazo.purereader.utils.tool.ui.factory.text

class PureCheckBox(context: Context, attrs: AttributeSet?) : BasicLinearLayout(context, attrs) {

    /** 定义复选框 UI 控件. */
    internal var core: PureSingleCheckBox

    /** 标记当前不要发送事件. */
    private var ignoreNextChange = false

    /** 是否已设置状态监听. */
    private var listening = false

    /** 延迟初始化样式的方法. */
    private var afterInit: (() -> Unit)? = nullFactory()

    init {
        normalStyle(R.layout.wgt_fluent_check)
        // The cast fails with ClassCastException if the view under this id is not a
        // PureSingleCheckBox.
        core = bindingById(R.id.wgt_fluent_check_view) as PureSingleCheckBox
        autoApply(context, attrs, R.styleable.PureCheckBox) {
            // 15F is the fallback size for the attribute at index 2.
            val textSize = it.dimen(2, 15F)
            val textColor = it.resourceId(0)
            val text = it.text(1)
            // The closure captures the three attribute values, so refresh() can reapply them after
            // the typed attributes are gone.
            afterInit = {
                findTextView(R.id.wgt_fluent_check_text).apply {
                    this.text = text
                    applyTextColor(if (!textColor.isInvalid()) resColor(textColor) else contentTextColor())
                    setTextSize(textSize)
                    // Tapping the label toggles the box through performToggle(), so the whole row
                    // acts as one control.
                    click { core.performToggle() }
                }
            }
            // The first call styles the label right away.
            afterInit?.invoke()
        }
    }

    override fun refresh() {
        super.refresh()
        // The label styling is applied after the base refresh so that it is the last one applied.
        afterInit?.invoke()
    }

    /**
     * 当前复选框的选中状态.
     */
    val isChecked get() = core.isChecked

    /**
     * 监听状态变化.
     * @param onChange 新状态回调.
     */
    fun listen(onChange: (checked: Boolean) -> Unit) {
        // This flag lets setChecked() arm the ignore flag only when a listen() callback exists to
        // consume it.
        listening = true
        core.setOnCheckedChangeListener { _, checked ->
            if (ignoreNextChange) {
                ignoreNextChange = false
                return@setOnCheckedChangeListener
            }
            onChange(checked)
        }
    }

    /**
     * 使用作用域绑定逻辑.
     * @param binder 作用域块.
     */
    fun bindScope(binder: CheckBoxScope.() -> Unit) = CheckBoxScope(this).apply(binder).bind()

    /**
     * 复选框作用域对象.
     * @param box [PureCheckBox].
     */
    class CheckBoxScope(private val box: PureCheckBox) {

        /** 承接状态变化监听. */
        private lateinit var listener: CheckedChangeListener

        /** 承接选中状态. */
        private var checked: Boolean = false

        /**
         * 应用绑定.
         */
        fun bind() {
            // The stored state is applied before the lambda is installed. In addition, the
            // isPressed filter drops programmatic changes, so only user presses reach the
            // listener. setOnChanged must be called inside the binder first, otherwise reading the
            // lateinit listener throws.
            box.setChecked(checked)
            box.core.setOnCheckedChangeListener { view, value ->
                if (view.isPressed) listener.onChanged(value)
            }
        }

        /**
         * 状态变化监听器.
         */
        fun interface CheckedChangeListener {

            /**
             * 状态变化回调.
             * @param value 新状态.
             */
            fun onChanged(value: Boolean)
        }

        /**
         * 绑定状态变化回调.
         * @param block 触发回调块.
         */
        fun setOnChanged(block: (value: Boolean) -> Unit) {
            // This adapts the Kotlin lambda to the fun interface.
            listener = CheckedChangeListener { block(it) }
        }

        /**
         * 设置选中状态.
         * @param value 是否选中.
         */
        fun isChecked(value: Boolean) {
            // The value is only stored here. bind() applies it to the box once the binder block
            // has finished.
            checked = value
        }
    }

    /**
     * 设置复选框文本.
     */
    var text: String
        get() = findTextView(R.id.wgt_fluent_check_text).text.asString()
        set(value) {
            findTextView(R.id.wgt_fluent_check_text).text = value
        }

    /**
     * 设置选中状态.
     * @param checked 状态.
     */
    fun setChecked(checked: Boolean) {
        // The flag is armed before the state changes, so the callback triggered by the assignment
        // below is the one that gets skipped.
        if (listening) ignoreNextChange = true
        core.isChecked = checked
        invalidate()
    }

    /**
     * 设置可用状态.
     */
    override fun setEnabled(enabled: Boolean) {
        // Both the core's drawn style and its clickability follow the new state.
        if (enabled) core.updateEnabledStyle() else core.updateDisabledStyle()
        core.isClickable = enabled
        findTextView(R.id.wgt_fluent_check_text).apply {
            this.isEnabled = enabled
            this.isClickable = enabled
        }

        // The base state is set after the children have been updated, and then the row is redrawn
        // and re-measured.
        super.setEnabled(enabled)
        invalidate()
        requestLayout()
    }
}
