/*
 * A frame layout whose background is one of three kinds chosen by attributes, with ripple variants
 * of the default and pressed kinds when attribute 2 enables them. Construction may install an
 * animated layout transition, then resolves the type and calls refresh. refresh reapplies the
 * background each time it runs, after the base refresh.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.isAnimationReduced
import com.torsazo.purereader.utils.tool.ui.factory.configureLayoutTransition
import com.torsazo.purereader.utils.tool.ui.factory.defaultBackground
import com.torsazo.purereader.utils.tool.ui.factory.getAttrBoolean
import com.torsazo.purereader.utils.tool.ui.factory.initAttrs
import com.torsazo.purereader.utils.tool.ui.factory.pressedBackground
import com.torsazo.purereader.utils.tool.ui.factory.rippleBackground
import com.torsazo.purereader.utils.tool.ui.factory.rippleDefault
import com.torsazo.purereader.utils.tool.ui.factory.ripplePressed
import d6.StyleableIds
import h7.AppConfig

class RippleFrameLayout constructor(context: Context, attrs: AttributeSet?) :
    BasicFrameLayout(context, attrs) {

    /**
     * Attribute 2: swap the default and pressed backgrounds for their ripple forms.
     */
    private var rippleEnabled = false

    private var backgroundType = -1

    init {
        initAttrs(context, attrs, StyleableIds.RippleFrameLayout) {
            // Layout changes animate only when attribute 3 is set, animations are not reduced and
            // debug mode is off.
            if ((!isAnimationReduced() && !AppConfig.isDebugMode) &&
                getAttrBoolean(3)
            ) {
                layoutTransition = LayoutTransition()
                configureLayoutTransition()
            }
            rippleEnabled = getAttrBoolean(2)
            // Attribute 0 outranks attribute 1: with 0 set the type is 3, with only 1 set it is 2,
            // and with neither it is 1.
            backgroundType = getAttrBoolean(0).ifTrue(3) ?: getAttrBoolean(1).ifTrue(2) ?: 1
            refresh()
        }
    }

    override fun refresh() {
        super.refresh()
        when (backgroundType) {
            // Types 1 and 2 use ripple forms only when rippleEnabled is set, type 3 always uses
            // the ripple background, and any other value leaves the background unchanged.
            1 -> background = rippleEnabled.ifTrue(rippleDefault()) ?: defaultBackground()
            2 -> background = rippleEnabled.ifTrue(ripplePressed()) ?: pressedBackground()
            3 -> background = rippleBackground()
        }
    }
}
