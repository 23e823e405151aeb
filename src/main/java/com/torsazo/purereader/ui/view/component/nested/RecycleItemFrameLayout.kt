/*
 * A frame layout for list items whose background is either an attribute-chosen drawable or a
 * rounded gradient shape. Construction reads the flags, may install an animated layout transition,
 * resolves a background type and draws the background. refresh redraws it with the same settings
 * after the base refresh.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.convert
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.isAnimationReduced
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.ui.factory.configureLayoutTransition
import com.torsazo.purereader.utils.tool.ui.factory.defaultBackground
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.getAttrBoolean
import com.torsazo.purereader.utils.tool.ui.factory.initAttrs
import com.torsazo.purereader.utils.tool.ui.factory.pressedBackground
import com.torsazo.purereader.utils.tool.ui.factory.rippleBackground
import d6.StyleableIds
import h7.AppConfig
import l8.GradientBuilder

class RecycleItemFrameLayout constructor(context: Context, attrs: AttributeSet?) :
    BasicFrameLayout(context, attrs) {

    /**
     * Attribute 3: use the type-based drawable in place of the gradient shape.
     */
    private var useSelectedBackground = false
    /**
     * Attribute 4: leaves the gradient shape unfilled and unstroked.
     */
    private var disableRipple = false

    /**
     * 1 default, 2 pressed, 3 ripple; -1 only until init resolves it.
     */
    private var backgroundType = -1

    init {
        initAttrs(context, attrs, StyleableIds.RecycleItemFrameLayout) {
            useSelectedBackground = getAttrBoolean(3)
            disableRipple = getAttrBoolean(4)
            // Layout changes animate only when attribute 2 is set, animations are not reduced and
            // debug mode is off.
            if ((!isAnimationReduced() && !AppConfig.isDebugMode) &&
                getAttrBoolean(2)
            ) {
                layoutTransition = LayoutTransition()
                configureLayoutTransition()
            }
            // Attribute 0 outranks attribute 1: with 0 set the type is 3, with only 1 set it is 2,
            // and with neither it is 1.
            backgroundType = getAttrBoolean(0).ifTrue(3) ?: getAttrBoolean(1).ifTrue(2) ?: 1
            updateBackground()
        }
    }

    /**
     * Any other type yields null, which updateBackground replaces with the default background.
     */
    private fun getThisDrawable(): Drawable? = when (backgroundType) {
        1 -> defaultBackground()
        2 -> pressedBackground()
        3 -> rippleBackground()
        else -> nullOf()
    }

    override fun refresh() {
        super.refresh()
        updateBackground()
    }

    fun updateBackground() {
        // Otherwise a 15 dp rounded shape is built, filled and stroked grey only when animations
        // run, debug mode is off and disableRipple is unset; if not, only the radius is set.
        val mDrawable = if (useSelectedBackground) getThisDrawable() ?: defaultBackground()
        else GradientBuilder().apply {
            if (!isAnimationReduced() && !AppConfig.isDebugMode && !disableRipple) {
                fill()
                strokeColor = 0xFFAAAAAA.convert()
            }
            cornerRadius = 15.dp
        }.build()
        background = mDrawable
    }
}
