/*
 * Builds a settings row from the shared wgt_item layout that shows a title, a subtitle and a color
 * swatch in place of the icon. Construction inflates the layout, fills the texts from styled
 * attributes, shows the swatch frame and paints it with the theme color. It then applies the row
 * background through a stored refresh lambda that refreshTheme replays on theme changes. Setters
 * write straight into the child views, and setSubtitleInfo can also show a small label and recolor
 * the subtitle.
 */
package com.torsazo.purereader.ui.view.component.item

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicTextView
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.isNoneValue
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.applyTextColor
import com.torsazo.purereader.utils.tool.ui.factory.findChildView
import com.torsazo.purereader.utils.tool.ui.factory.findTextView
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.hide
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.itemBackground
import com.torsazo.purereader.utils.tool.ui.factory.lineColor
import com.torsazo.purereader.utils.tool.ui.factory.loadAttributes
import com.torsazo.purereader.utils.tool.ui.factory.readString
import com.torsazo.purereader.utils.tool.ui.factory.show
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import drawable.GradientBuilder
import resources.StyleableIds

/**
 * 封装的部件 - 颜色
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
class ColorItemView(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /** 获取颜色显示容器  */
    private lateinit var colorFrame: FrameLayout

    /** 刷新主题背景  */
    private var themeRefresher: (() -> Unit)? = nullOf()

    init {
        inflateLayout(R.layout.wgt_item)
        loadAttributes(context, attrs, StyleableIds.colorItemView) {
            findTextView(R.id.wgt_item_title_text).text = it.readString(1, "Put your title here")
            findTextView(R.id.wgt_item_subtitle_text).text = it.readString(0, "Put your sub title here")
            findChildView(R.id.wgt_item_icon).hide()
            // colorFrame must be assigned before the color setter two lines below runs, since that
            // setter writes to this lateinit field.
            colorFrame = findChildView(R.id.wgt_item_color_frame) as FrameLayout
            colorFrame.show()
            // Skipped in the layout editor, where the frame is shown without a themed fill.
            if (!isInEditMode) color = themeColor()
        }
        // The lambda is kept so refreshTheme can re-apply itemBackground later, and running it
        // once here sets the initial background.
        val refresh = { if (!isInEditMode) findView(R.id.wgt_item_root_layout).background = itemBackground() }
        themeRefresher = refresh
        refresh()
    }

    override fun refreshTheme() {
        super.refreshTheme()
        // The safe call covers the case where the superclass constructor calls refreshTheme,
        // because that runs before this class's init has assigned themeRefresher.
        themeRefresher?.invoke()
    }

    /** 设置颜色显示  */
    var color: Int
        get() = 0; set(value) {
        // Each assignment builds a new rounded, filled drawable with a stroke of width 5 in
        // lineColor around the given fill color.
        colorFrame.background = createDrawable(value)
    }

    /**
     * 创建 [Drawable]
     * @param color 颜色
     * @return [Drawable]
     */
    private fun createDrawable(color: Int): Drawable { return GradientBuilder().newShape().rounded().filled().strokeColor(lineColor()).strokeWidth(5).solidColor(color).build() }

    /** 设置标题  */
    var title: String
        get() = ""; set(value) { (findChildView(R.id.wgt_item_title_text) as TextView).text = value }

    /** 设置子标题（详细信息）  */
    var subtitle: String
        get() = ""; set(value) {
        // Hiding the small label here undoes one shown earlier by setSubtitleInfo.
        findView(R.id.wgt_item_subtitle_small_text).hide()
        findTextView(R.id.wgt_item_subtitle_text).text = value
    }

    /**
     * 设置子标题（详细信息）
     * @param smallText 子标题
     * @param contentText 详细信息
     * @param color 颜色 - 默认 -1 不设置
     */
    fun setSubtitleInfo(smallText: String, contentText: String, color: Int = -1) {
        /** 显示小子标题  */
        findView(R.id.wgt_item_subtitle_small_text).show()
        /** 设置小子标题  */
        findTextView(R.id.wgt_item_subtitle_small_text).text = smallText
        /** 设置主要说明 */
        findTextView(R.id.wgt_item_subtitle_text).text = contentText
        /** 设置说明颜色  */
        if (!color.isNoneValue) findTextView(R.id.wgt_item_subtitle_text).also { view ->
            (view as BasicTextView).disableColorChanged = true
            // Only colors that isNoneValue does not flag reach this branch. The cast requires the
            // subtitle view to be a BasicTextView, and disableColorChanged is set on it before the
            // custom color is applied.
            view.applyTextColor(color)
        }
    }
}
