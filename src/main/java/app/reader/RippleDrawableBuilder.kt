/*
 * Builds a RippleDrawable around the drawable held by the DrawableHolder base, with a mask copied
 * from that drawable's shape so the ripple stays inside its outline. The setters return the
 * builder for chaining and must run before build. The drawable must be set before build is called,
 * or the !! throws.
 */
package app.reader

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.StateSet

class RippleDrawableBuilder : DrawableHolder<RippleDrawableBuilder>() {

    /**
     * ColorStateList for the ripple.
     */
    private var rippleColor: ColorStateList? = null

    /**
     * Fallback ARGB colour, used only when setRippleColor was never called.
     */
    private var colorEZResource = 0xFFBA68C8.toInt()

    /**
     * Radius for the ripple.
     */
    private var rippleRadius = -1

    fun setColor(color: Int): RippleDrawableBuilder {
        colorEZResource = color
        return this
    }

    fun setRadius(radius: Int): RippleDrawableBuilder {
        rippleRadius = radius
        return this
    }

    fun setRippleColor(rippleColor: ColorStateList): RippleDrawableBuilder {
        this.rippleColor = rippleColor
        return this
    }


    /**
     * @return The new [Drawable].
     */
    override fun build(): Drawable {
        val content = drawable!!
        // The single wildcard state makes the fallback colour apply in every view state.
        val rippleColor =
            this.rippleColor ?: ColorStateList(
                arrayOf(StateSet.WILD_CARD),
                intArrayOf(colorEZResource)
            )
        var rippleDrawable: RippleDrawable? = null
        // Opaque copy of the content's shape that bounds the ripple
        val maskDrawable: Drawable
        var currentDrawable = content
        // For a container such as a state list, the mask copies whichever child is currently
        // selected.
        if (content is DrawableContainer) currentDrawable = content.current
        if (currentDrawable is ShapeDrawable) {
            // The copy is mutated so that painting it black leaves the shared constant state and
            // the visible content untouched; only the mask's opaque pixels matter, not its colour.
            val shapeDrawable =
                currentDrawable.constantState?.newDrawable()?.mutate() as ShapeDrawable?
            shapeDrawable?.paint?.color = Color.BLACK
            // Without a constant state there is nothing to copy, so the original shape is used as
            // the mask unchanged.
            maskDrawable = shapeDrawable ?: currentDrawable
        } else if (currentDrawable is GradientDrawable) {
            val gradientDrawable =
                currentDrawable.constantState?.newDrawable()?.mutate() as GradientDrawable?
            gradientDrawable?.setColor(Color.BLACK)
            maskDrawable = gradientDrawable ?: currentDrawable
        } else maskDrawable = ColorDrawable(Color.BLACK)
        // Drawables that are neither shapes nor gradients fall through to a plain black
        // ColorDrawable, which masks the full bounds.
        rippleDrawable = RippleDrawable(rippleColor, content, maskDrawable)
        // The default of -1 equals RippleDrawable.RADIUS_AUTO, so the ripple sizes itself from its
        // bounds unless setRadius was called.
        rippleDrawable.radius = rippleRadius
        rippleDrawable.invalidateSelf()
        return rippleDrawable
    }

}
