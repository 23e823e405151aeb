/*
 * Relative layout that reads its styleable attributes when constructed and sets up a scroller
 * whose build, followed by a refresh of the view, is deferred to the resize callback.
 */
package com.torsazo.purereader.ui.view.basic.nested

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.torsazo.purereader.utils.tool.ui.factory.bindResizedScroller
import com.torsazo.purereader.utils.tool.ui.factory.createScroller
import com.torsazo.purereader.utils.tool.ui.factory.initStyleable
import refresh.Refreshable
import styleable.StyleableIds

/**
 * [RelativeLayout] 的父类封装
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
open class BasicRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    Refreshable {

    init {
        this.initStyleable(context, attrs, StyleableIds.BasicRelativeLayout) {
            // Inside the styleable block this is the block's receiver, so the layout is named with
            // this@ and the receiver is passed to createScroller.
            val builder = this@BasicRelativeLayout.createScroller(this, 1, 0, 2)
            this@BasicRelativeLayout.bindResizedScroller {
                builder.build()
                refresh()
            }
        }
    }
}
