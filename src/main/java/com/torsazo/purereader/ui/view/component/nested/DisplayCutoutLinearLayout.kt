/*
 * Pads a linear layout by the screen's cutout insets on each side that no XML flag has turned off,
 * adding them to the padding it was declared with. The declared padding is captured once at
 * construction and every update starts from it, so insets never stack across repeated updates.
 * Updates run 50 ms after each measure pass. A layout transition animates the changes unless
 * animations are disabled, effects are reduced or an attribute turns it off.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.view.basic.nested.BasicLinearLayout
import com.torsazo.purereader.utils.tool.operate.factory.CommonUtils
import com.torsazo.purereader.utils.tool.operate.factory.DelayUtils
import com.torsazo.purereader.utils.tool.operate.factory.SystemUtils
import com.torsazo.purereader.utils.tool.operate.factory.VersionUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import config.AppConfig
import res.StyleableIds

class DisplayCutoutLinearLayout(
    context: Context, set: AttributeSet?
) : BasicLinearLayout(context, set) {

    private var enableTop = true
    private var enableLeft = true
    private var enableRight = true
    private var enableBottom = true

    private var basePaddingLeft = 0
    private var basePaddingRight = 0
    private var basePaddingTop = 0
    private var basePaddingBottom = 0

    init {
        ViewUtils.initAttributes(this, context, set, StyleableIds.DisplayCutoutLinearLayout) {
            if (!(SystemUtils.isAnimationDisabled() || AppConfig.isReduceEffects()) && !ViewUtils.getBooleanOrFalse(this, 4))
                layoutTransition = LayoutTransition()
            // Each flag attribute opts one side out, so every side is padded by default: index 3
            // is top, 1 is left, 2 is right and 0 is bottom.
            enableTop = !ViewUtils.getBooleanOrFalse(this, 3)
            enableLeft = !ViewUtils.getBooleanOrFalse(this, 1)
            enableRight = !ViewUtils.getBooleanOrFalse(this, 2)
            enableBottom = !ViewUtils.getBooleanOrFalse(this, 0)
        }
        runCatching {
            basePaddingLeft = paddingLeft
            basePaddingRight = paddingRight
            basePaddingTop = paddingTop
            basePaddingBottom = paddingBottom
        }
    }

    private fun updatePadding() {
        runCatching {
            val l: Int
            val t: Int
            val r: Int
            val b: Int
            // For example, a declared left padding of 8 and a left inset of 40 give 48 on every
            // call, and with the left side disabled the padding stays 8.
            l = basePaddingLeft + (CommonUtils.valueIf(enableLeft, leftWidth) ?: 0)
            t = basePaddingTop + (CommonUtils.valueIf(enableTop, topHeight) ?: 0)
            r = basePaddingRight + (CommonUtils.valueIf(enableRight, rightWidth) ?: 0)
            b = basePaddingBottom + (CommonUtils.valueIf(enableBottom, bottomHeight) ?: 0)
            setPadding(l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The update is deferred so the insets are read after this pass, and each measure pass
        // schedules another update.
        DelayUtils.runDelayed(this, 50L) { updatePadding() }
    }

    private val topHeight
        get() = when {
            VersionUtils.isAtLeast(28) -> ScreenUtils.topInset()
            else -> 0
        }

    /**
     * Below API 28 only the left side gets an inset, and only in immersive mode, where it uses the
     * top inset value.
     */
    private val leftWidth
        get() = when {
            VersionUtils.isAtLeast(28) -> ScreenUtils.leftInset()
            isImmersiveMode -> ScreenUtils.topInset()
            else -> 0
        }

    private val rightWidth
        get() = when {
            VersionUtils.isAtLeast(28) -> ScreenUtils.rightInset()
            else -> 0
        }

    private val bottomHeight
        get() = when {
            VersionUtils.isAtLeast(28) -> ScreenUtils.bottomInset()
            else -> 0
        }

    /**
     * This is false when the context is not a BaseActivity or the call throws.
     */
    val isImmersiveMode: Boolean
        get() = runCatching { (context as? BaseActivity)?.isImmersiveMode() }.getOrNull() ?: false
}
