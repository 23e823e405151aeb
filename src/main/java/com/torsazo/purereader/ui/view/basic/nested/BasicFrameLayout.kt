/*
 * Frame layout that reads its styleable attributes on construction, creates a scroller from them
 * and registers a resize callback that builds the scroller and then refreshes the view.
 */
package com.torsazo.purereader.ui.view.basic.nested

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.torsazo.purereader.utils.tool.ui.factory.bindResizedScroller
import com.torsazo.purereader.utils.tool.ui.factory.createScroller
import com.torsazo.purereader.utils.tool.ui.factory.initStyleable
import refresh.Refreshable
import styleable.StyleableIds

/**
 * [FrameLayout] 的父类封装
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
open class BasicFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    Refreshable {

    init {
        this.initStyleable(context, attrs, StyleableIds.BasicFrameLayout) {
            // createScroller gets the styleable block's receiver, so the layout itself has to be
            // named through this@.
            val builder = this@BasicFrameLayout.createScroller(this, 1, 0, 2)
            this@BasicFrameLayout.bindResizedScroller {
                builder.build()
                refresh()
            }
        }
    }
}
