/*
 * Gives a LinearLayout a ripple background chosen from styled attributes, and can animate changes
 * to its children. The constructor reads the attributes once, stores the ripple flag and the
 * ripple type, then calls refresh. refresh reapplies the background for the stored type, so each
 * later call picks up whatever the drawable factories return at that time.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.isAnimationDisabled
import com.torsazo.purereader.utils.tool.operate.factory.takeIfTrue
import com.torsazo.purereader.utils.tool.ui.factory.getBooleanAttr
import com.torsazo.purereader.utils.tool.ui.factory.primaryRippleDrawable
import com.torsazo.purereader.utils.tool.ui.factory.primaryRippleDrawableAlt
import com.torsazo.purereader.utils.tool.ui.factory.readStyledAttributes
import com.torsazo.purereader.utils.tool.ui.factory.secondaryRippleDrawable
import com.torsazo.purereader.utils.tool.ui.factory.secondaryRippleDrawableAlt
import com.torsazo.purereader.utils.tool.ui.factory.setupLayoutTransition
import com.torsazo.purereader.utils.tool.ui.factory.tertiaryRippleDrawable
import config.isConfigAnimationDisabled
import res.StyleableIds

/**
 * 水波纹 [LinearLayout]
 * @see BasicLinearLayout
 */
class RippleLinearLayout(context: Context, attrs: AttributeSet?) : BasicLinearLayout(context, attrs) {

    /** 水波纹效果 [Boolean] */
    private var isRippleEnabled = false

    /** 水波纹类型 [Int] */
    private var mRippleType = -1

    init {
        readStyledAttributes(context, attrs, StyleableIds.RippleLinearLayout) {
            // Layout-change animations are installed only when neither animation check reports
            // disabled and attribute index 3 is true; otherwise layoutTransition keeps its
            // default.
            if (!isAnimationDisabled() && !isConfigAnimationDisabled() && getBooleanAttr(3)) {
                layoutTransition = LayoutTransition()
                setupLayoutTransition()
            }
            isRippleEnabled = getBooleanAttr(2)
            // The first true flag wins: index 0 gives type 3, otherwise index 1 gives type 2,
            // otherwise type 1. For example, index 0 false and index 1 true give type 2.
            mRippleType = getBooleanAttr(0).takeIfTrue(3) ?: getBooleanAttr(1).takeIfTrue(2) ?: 1
            refresh()
        }
    }

    /** 刷新当前布局 */
    override fun refresh() {
        super.refresh()
        // Types 2 and 1 switch to their Alt drawable when ripple is enabled, while type 3 ignores
        // the flag; any other type leaves the background as it is.
        when (mRippleType) {
            2 -> background = isRippleEnabled.takeIfTrue(secondaryRippleDrawableAlt()) ?: secondaryRippleDrawable()
            3 -> background = tertiaryRippleDrawable()
            1 -> background = isRippleEnabled.takeIfTrue(primaryRippleDrawableAlt()) ?: primaryRippleDrawable()
        }
    }
}
