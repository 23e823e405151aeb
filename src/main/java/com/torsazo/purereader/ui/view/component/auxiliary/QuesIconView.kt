/*
 * Shows a question-mark icon that, when tapped, opens a popup dialog anchored to the icon and
 * holding the help text. The text comes from XML attribute 0 or from the internal field.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.dialog.instance.child.MenuPopDialog
import com.torsazo.purereader.utils.tool.operate.factory.isBlankValue
import com.torsazo.purereader.utils.tool.ui.factory.applyAttributes
import com.torsazo.purereader.utils.tool.ui.factory.bindLayout
import com.torsazo.purereader.utils.tool.ui.factory.obtainStringValue
import com.torsazo.purereader.utils.tool.ui.factory.onChildClick
import styleable.StyleableIds

/**
 * 定义为问号样式图标的问号说明特定按钮组件
 * @param context 当前传入的 [Context]
 * @param attrs 要获取的 [AttributeSet]
 */
class QuesIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** [QuesIconView] 当前按钮指定的帮助内容文本 **/
    internal var helpText = ""

    init {
        bindLayout(R.layout.wgt_ques_icon)
        applyAttributes(context, attrs, StyleableIds.QuesIconView) { typedArray -> helpText = typedArray.obtainStringValue(0) }
        // Nothing happens when the text is blank or when the context is not an Activity, since the
        // dialog is built from an Activity.
        onChildClick(R.id.wgt_ques_icon) { view ->
            if (!helpText.isBlankValue()) {
                val activity = context as? Activity
                if (activity != null) {
                    val dialog = MenuPopDialog(activity)
                    dialog.setAnchorView(view)
                    dialog.addInfoText(helpText)
                    dialog.showPopup()
                }
            }
        }
    }
}
