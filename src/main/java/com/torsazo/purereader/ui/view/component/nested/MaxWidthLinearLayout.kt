/*
 * Caps a linear layout's width at a dp limit read from its styled attributes, except in landscape,
 * where the width is forced to fill the parent. The cap is applied by posting a check that
 * compares the laid-out width against the limit. That check is posted once at construction and
 * again after each non-landscape measure pass.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.getAttrFloat
import com.torsazo.purereader.utils.tool.ui.factory.initAttrs
import com.torsazo.purereader.utils.tool.ui.factory.toIntValue
import com.torsazo.purereader.utils.tool.ui.factory.updateWidth
import d6.StyleableIds

class MaxWidthLinearLayout constructor(context: Context, attrs: AttributeSet?) :
    BasicLinearLayout(context, attrs) {

    /**
     * Width limit in dp from attribute 0; 0, the default, disables the cap because both checks
     * require a positive value.
     */
    private var maxWidth = 0

    init {
        initAttrs(context, attrs, StyleableIds.MaxWidthLinearLayout) {
            maxWidth = getAttrFloat(0, 0f).toIntValue()
            post {
                // Posted so that width holds a laid-out value; the view is narrowed only when it
                // already reaches or exceeds the converted limit, never widened.
                if (maxWidth > 0 && width >= maxWidth.dp) updateWidth(maxWidth.dp)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // In landscape the cap is dropped by forcing MATCH_PARENT; a context that is not a
        // BaseActivity makes the safe cast yield null, which takes the capped branch.
        if ((context as? BaseActivity)?.isLandscape == true) layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        else post { if (maxWidth > 0 && width >= maxWidth.dp) updateWidth(maxWidth.dp) }
    }
}
