/*
 * Caps a frame layout's width at a maximum read from XML, unless the hosting activity is in
 * full-width mode, in which case the layout fills its parent.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import res.StyleableIds

class MaxWidthFrameLayout(
    context: Context, set: AttributeSet?
) : BasicFrameLayout(context, set) {

    private var maxWidth = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The cap is checked in a posted task after layout. It is applied only when maxWidth is
        // positive and the current width reaches ViewUtils.dp(maxWidth), so 0 means no cap.
        if ((context as? BaseActivity)?.isFullWidthMode() == true) layoutParams.width = -1
        else post {
            if (maxWidth > 0 && width >= ViewUtils.dp(maxWidth)) ViewUtils.setLayoutWidth(this, ViewUtils.dp(maxWidth))
        }
    }

    init {
        ViewUtils.initAttributes(this, context, set, StyleableIds.MaxWidthFrameLayout) {
            // The value is stored after pxToDp, and later comparisons convert it back through
            // ViewUtils.dp.
            maxWidth = ViewUtils.pxToDp(ViewUtils.getDimensionOrElse(this, 0, 0f))
            post {
                if (maxWidth > 0 && width >= ViewUtils.dp(maxWidth)) ViewUtils.setLayoutWidth(this@MaxWidthFrameLayout, ViewUtils.dp(maxWidth))
            }
        }
    }
}
