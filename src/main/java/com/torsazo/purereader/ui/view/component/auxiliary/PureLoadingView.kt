/*
 * Shows an animated loading indicator built on ProgressBar. The constructor reads a style index
 * and colours from XML attributes, builds an f_2 through d_2.a, and installs either that f_2 or a
 * tinted small icon as the indeterminate drawable. The colour-and-icon step is kept in a closure
 * that runs once at construction and again on each theme change. The lifecycle overrides start the
 * f_2 when the view is visible and focused or receives a new drawable. They stop it when the
 * screen turns off or when it is unscheduled.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar
import com.torsazo.purereader.R
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.isMonochromeDisplay
import com.torsazo.purereader.utils.tool.operate.factory.isUnset
import com.torsazo.purereader.utils.tool.operate.factory.isUnsetColor
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.drawableOf
import com.torsazo.purereader.utils.tool.ui.factory.iconColor
import com.torsazo.purereader.utils.tool.ui.factory.initAttributes
import com.torsazo.purereader.utils.tool.ui.factory.obtainColor
import com.torsazo.purereader.utils.tool.ui.factory.obtainColorRes
import com.torsazo.purereader.utils.tool.ui.factory.obtainInt
import com.torsazo.purereader.utils.tool.ui.factory.obtainResourceId
import com.torsazo.purereader.utils.tool.ui.factory.onThemeChanged
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import d6.StyleableIds
import h7.isMonochromeMode
import l3.d_2
import l3.e_2
import o3.f_2

class PureLoadingView(
    context: Context,
    attrs: AttributeSet?
) : ProgressBar(context, attrs) {

    private var mLoadingDrawable : f_2? = NullFactory()
    /**
     * Colour last handed to the f_2. -999 is the same default passed to obtainColor for an absent
     * attribute. Both dynamic() and setColor overwrite it.
     */
    private var mColor = -999

    init {
        // In the layout editor nothing is read or built, so mLoadingDrawable keeps its
        // NullFactory() value.
        if (!isInEditMode) initAttributes(context, attrs,
            StyleableIds.PureLoadingView
        ) {
            val color = obtainColor(1, -999)
            val colorId = obtainResourceId(2)
            // Attribute index 0 picks the e_2 style. An absent attribute yields -1, and any value
            // outside 0..14 falls to the else branch, so both give WANDERING_CUBES, the same as
            // index 3.
            val style = when (obtainInt(0,-1)) {
                0 -> e_2.ROTATING_PLANE
                1 -> e_2.DOUBLE_BOUNCE
                2 -> e_2.WAVE
                3 -> e_2.WANDERING_CUBES
                4 -> e_2.PULSE
                5 -> e_2.CHASING_DOTS
                6 -> e_2.THREE_BOUNCE
                7 -> e_2.CIRCLE
                8 -> e_2.CUBE_GRID
                9 -> e_2.FADING_CIRCLE
                10 -> e_2.FOLDING_CUBE
                11 -> e_2.ROTATING_CIRCLE
                12 -> e_2.MULTIPLE_PULSE
                13 -> e_2.PULSE_RING
                14 -> e_2.MULTIPLE_PULSE_RING
                else -> e_2.WANDERING_CUBES
            }
            // The f_2 is built once per view. The closure below then resolves the colour: the
            // attribute colour if set, else the colorId resource, else themeColor(). In monochrome
            // display or mode it installs the icon; otherwise it installs the f_2.
            mLoadingDrawable = d_2.a(style)
            // 应用颜色与图标, 主题变化时再次执行
            val dynamic = {
                mColor = color
                if (mColor.isUnsetColor())
                    mColor = if (!colorId.isUnset()) obtainColorRes(colorId) else themeColor()
                mLoadingDrawable?.u(mColor)
                val tied = isMonochromeDisplay() || isMonochromeMode()
                val icon = tied.ifTrue(drawableOf(R.mipmap.duration_icon_small).also { icon ->
                    icon.setColorFilter(iconColor(), PorterDuff.Mode.SRC_ATOP)
                    // Fixed 20dp bounds give the icon a size independent of the view's own size.
                    icon.setBounds(0, 0, 20.dp, 20.dp)
                })
                indeterminateDrawable = icon ?: mLoadingDrawable
            }
            // The listener is registered before the first call. Each run restarts from the
            // attribute colour, so a value given to setColor lasts only until the next theme
            // change.
            onThemeChanged { dynamic() }
            dynamic()
        }
    }

    /**
     * Returns the f_2 even while the monochrome icon is the installed drawable.
     */
    override fun getIndeterminateDrawable(): Drawable? = mLoadingDrawable

    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        // After the screen turns off, the animation restarts only through onWindowFocusChanged or
        // setIndeterminateDrawable.
        if (screenState == SCREEN_STATE_OFF) mLoadingDrawable?.stop()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Starts only if the view is visible, so hidden instances stay stopped when focus returns.
        if (hasWindowFocus && visibility == VISIBLE) mLoadingDrawable?.start()
    }

    override fun setIndeterminateDrawable(d: Drawable?) {
        super.setIndeterminateDrawable(d)
        // Calling onSizeChanged with the unchanged size lets ProgressBar recompute drawable bounds
        // for the newly set drawable.
        onSizeChanged(width, height, width, height)
        // The f_2 is started whenever the view is visible, even when the installed drawable is the
        // icon.
        if (visibility == VISIBLE) mLoadingDrawable?.start()
    }

    override fun unscheduleDrawable(who: Drawable?) {
        super.unscheduleDrawable(who)
        // Any f_2 being unscheduled is stopped, not only this view's own.
        if (who is f_2) who.stop()
    }

    /**
     * 设置颜色
     * @param color 颜色
     */
    internal fun setColor(color: Int) {
        // Applied at once through u and invalidate, without touching the icon choice.
        mColor = color
        mLoadingDrawable?.u(color)
        invalidate()
    }
}
