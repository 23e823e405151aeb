/*
 * Fills the status bar area. It takes the width it is offered and always measures its height as
 * the current status bar height, ignoring the height spec. Observers for status bar height and for
 * window insets request a new layout and redraw whenever either changes.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.auxiliary.BasicView
import com.torsazo.purereader.utils.tool.ui.factory.addStatusBarHeightChangedScrollerObserver
import com.torsazo.purereader.utils.tool.ui.factory.addWindowInsetsChangedScrollerObserver
import com.torsazo.purereader.utils.tool.ui.factory.getStatusBarHeight

/**
 * 状态栏填充视图
 */
class StatusBarView(context: Context, attrs: AttributeSet?) : BasicView(context, attrs) {

    init {
        addStatusBarHeightChangedScrollerObserver {
            invalidate()
            requestLayout()
        }
        addWindowInsetsChangedScrollerObserver { invalidate(); requestLayout() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getStatusBarHeight())
    }
}
