/*
 * Linear layout that, once constructed, reads its styleable attributes, prepares a scroller from
 * them and leaves building it to a resize callback, which then refreshes the view.
 */
package com.torsazo.purereader.ui.view.basic.nested

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.torsazo.purereader.utils.tool.ui.factory.bindResizedScroller
import com.torsazo.purereader.utils.tool.ui.factory.createScroller
import com.torsazo.purereader.utils.tool.ui.factory.initStyleable
import refresh.Refreshable
import styleable.StyleableIds

/**
 * [LinearLayout] 的父类封装
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
open class BasicLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    Refreshable {

    init {
        this.initStyleable(context, attrs, StyleableIds.BasicLinearLayout) {
            val builder = this@BasicLinearLayout.createScroller(this, 1, 0, 2)
            this@BasicLinearLayout.bindResizedScroller {
                builder.build()
                // refresh comes after build in the same callback, so within it the refresh never
                // runs before the scroller is built.
                refresh()
            }
        }
    }
}
