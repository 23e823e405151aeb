/*
 * Builds a plain settings row from the shared wgt_item layout with a title, a subtitle and
 * optional extras chosen by styled attributes: a help icon carrying a flag text, a hidden subtitle
 * area, and a click that opens a link. The row background comes from a stored refresh lambda that
 * runs once during construction and again from refreshTheme. The title and subtitle setters and
 * setSmallSubtitle write directly into the inflated child views.
 */
package com.torsazo.purereader.ui.view.component.item

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.ui.view.component.auxiliary.QuesIconView
import com.torsazo.purereader.utils.tool.operate.factory.isEmptyValue
import com.torsazo.purereader.utils.tool.operate.factory.isNotEmptyValue
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.findChildView
import com.torsazo.purereader.utils.tool.ui.factory.findTextView
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.hide
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.itemBackground
import com.torsazo.purereader.utils.tool.ui.factory.loadAttributes
import com.torsazo.purereader.utils.tool.ui.factory.onViewClick
import com.torsazo.purereader.utils.tool.ui.factory.openUrl
import com.torsazo.purereader.utils.tool.ui.factory.readBoolean
import com.torsazo.purereader.utils.tool.ui.factory.readString
import com.torsazo.purereader.utils.tool.ui.factory.show
import resources.StyleableIds

/**
 * 封装的部件 - 简单样式
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
class SimpleItemView(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /** 刷新主题背景  */
    private var themeRefresher: (() -> Unit)? = nullOf()

    init {
        inflateLayout(R.layout.wgt_item)
        loadAttributes(context, attrs, StyleableIds.simpleItemView) {
            /** 获取自定义标志  */
            val flag = it.readString(0)
            findTextView(R.id.wgt_item_title_text).text = it.readString(3, "Put your title here")
            findTextView(R.id.wgt_item_subtitle_text).text = it.readString(2, "Put your sub title here")
            // The inner lambda names its parameter dsv so that it does not shadow it, the
            // attribute reader still used on the following lines.
            if (flag.isNotEmptyValue) (findChildView(R.id.wgt_item_ques_icon) as QuesIconView).also {
                dsv -> dsv.show(); dsv.helpText = flag
            }
            /** 获取跳转链接 */
            val url = it.readString(4, "_0")
            // A true value at attribute index 1 hides the whole subtitle area, not just its text.
            if (it.readBoolean(1)) findView(R.id.wgt_item_subtitle_root).hide()
            // readString(4) falls back to "_0", and the click handler that opens the link is
            // installed only when isEmptyValue reports the value as not empty.
            if (!url.isEmptyValue) onViewClick { context.openUrl(url, false) }
        }
        // Stored so refreshTheme can re-apply itemBackground, and run once here for the initial
        // background.
        val refresh = { if (!isInEditMode) findView(R.id.wgt_item_root_layout).background = itemBackground() }
        themeRefresher = refresh
        refresh()
    }

    override fun refreshTheme() {
        super.refreshTheme()
        themeRefresher?.invoke()
    }

    /** 设置标题  */
    var title: String
        get() = ""; set(value) { findTextView(R.id.wgt_item_title_text).text = value }

    /** 设置子标题（详细信息）  */
    var subtitle: String
        get() = ""; set(value) {
        // Hides the small label that setSmallSubtitle may have shown.
        findView(R.id.wgt_item_subtitle_small_text).hide()
        findTextView(R.id.wgt_item_subtitle_text).text = value
    }

    /** 设置包含小子标题和子标题的内容  */
    fun setSmallSubtitle(smallText: String, contentText: String) {
        // The small label is made visible before it is filled, which pairs with the subtitle
        // setter that hides it again.
        findView(R.id.wgt_item_subtitle_small_text).show()
        findTextView(R.id.wgt_item_subtitle_small_text).text = smallText
        findTextView(R.id.wgt_item_subtitle_text).text = contentText
    }
}
