/*
 * Builds a settings row from the shared wgt_item layout with a PureSwitch in place of the icon,
 * toggled by a click anywhere on the row. Styled attributes give the initial checked value, the
 * title and the subtitle. The switch is exposed through instance, and its state is set through
 * setChecked. As in the other rows, a stored refresh lambda applies the row background at
 * construction and again on refreshTheme.
 */
package com.torsazo.purereader.ui.view.component.item

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.ui.view.component.auxiliary.PureSwitch
import com.torsazo.purereader.utils.tool.operate.factory.isHapticEnabled
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.findChildView
import com.torsazo.purereader.utils.tool.ui.factory.findTextView
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.hapticFeedback
import com.torsazo.purereader.utils.tool.ui.factory.hide
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.itemBackground
import com.torsazo.purereader.utils.tool.ui.factory.loadAttributes
import com.torsazo.purereader.utils.tool.ui.factory.onViewClick
import com.torsazo.purereader.utils.tool.ui.factory.readBoolean
import com.torsazo.purereader.utils.tool.ui.factory.readString
import com.torsazo.purereader.utils.tool.ui.factory.show
import resources.StyleableIds

/**
 * 封装的部件 - 开关
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
class SwitchItemView(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /** 开关实例对象  */
    internal lateinit var instance: PureSwitch

    /** 开关当前状态  */
    private var checkedState = false

    /** 刷新主题背景  */
    private var themeRefresher: (() -> Unit)? = nullOf()

    init {
        inflateLayout(R.layout.wgt_item)
        loadAttributes(context, attrs, StyleableIds.switchItemView) {
            /** 获取初始化标志  */
            val isChecked = (it.readBoolean(0))

            findTextView(R.id.wgt_item_title_text).text = it.readString(2, "Put your title here")
            findTextView(R.id.wgt_item_subtitle_text).text = it.readString(1, "Put your sub title here")
            findChildView(R.id.wgt_item_icon).hide()
            instance = findChildView(R.id.wgt_item_switch) as PureSwitch
            instance.show()
            // checkedState starts equal to the switch. After this, row clicks change only
            // instance.isChecked, while setChecked updates both.
            instance.isChecked = isChecked
            checkedState = isChecked
            /** 整体触发 */
            onViewClick {
                /** 设置按下状态  */
                instance.isPressed = true
                /** 取反状态 */
                instance.isChecked = !instance.isChecked
                // The switch is marked pressed and then flipped, and haptic feedback follows only
                // when isHapticEnabled allows it.
                if (isHapticEnabled()) hapticFeedback()
            }
        }
        // Stored so refreshTheme can re-apply itemBackground, and run once here for the initial
        // background.
        val refresh = { if (!isInEditMode) findView(R.id.wgt_item_root_layout).background = itemBackground() }
        themeRefresher = refresh
        refresh()
    }

    override fun refreshTheme() {
        super.refreshTheme()
        // The safe call covers a refreshTheme call made before init has assigned themeRefresher,
        // such as one from the superclass constructor.
        themeRefresher?.invoke()
    }

    /** 设置标题  */
    internal var title: String
        get() = ""; set(value) { findTextView(R.id.wgt_item_title_text).text = value }

    /** 设置子标题  */
    internal var subtitle: String
        get() = ""; set(value) { findTextView(R.id.wgt_item_subtitle_text).text = value }

    /** 设置开关状态  */
    internal fun setChecked(checked: Boolean) { checkedState = checked; instance.isChecked = checkedState }
}
