/*
 * Draws its background as a rounded, filled shape built from one stored color value, which several
 * properties share and each redraw differently. Colors from XML are resolved inside a stored
 * lambda, trying a direct color first and then a resource id, so refresh can resolve them again
 * after a theme change. The lambda sets color and then colorEval, so the background left on screen
 * is the borderless fill. The stroked version from color remains only when resolving colorEval
 * throws.
 */
package com.torsazo.purereader.ui.view.component.nested

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.ColorUtils
import com.torsazo.purereader.utils.tool.operate.factory.CommonUtils
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import drawable.GradientBuilder
import res.StyleableIds

class CornerColorLayout(
    context: Context, set: AttributeSet?
) : BasicFrameLayout(context, set) {

    /**
     * This backing value serves every color property here, and whichever setter ran last owns it.
     */
    private var colorValue = 0

    private var initCallback: (() -> Unit)? = NullFactory.nullValue()

    init {
        ViewUtils.initAttributes(this, context, set, StyleableIds.CornerColorLayout) {
            // -999 marks a color attribute that was not set, then the resource id is used instead
            ViewUtils.getColorOrElse(
                this,
                0,
                -999
            ).let { colorc ->
                ViewUtils.getResourceId(
                    this,
                    3
                ).let { colorId ->
                    ViewUtils.getColorOrElse(
                        this,
                        1,
                        -999
                    ).let { colorcX ->
                        ViewUtils.getResourceId(
                            this,
                            2
                        ).let { colorXId ->
                            initCallback = {
                                runCatching { color = CommonUtils.valueIf(!ColorUtils.isInvalidColor(colorc), colorc) ?: ThemeColors.resolveColor(colorId) }
                                runCatching { colorEval = CommonUtils.valueIf(!ColorUtils.isInvalidColor(colorcX), colorcX) ?: ThemeColors.resolveColor(colorXId) }
                            }
                            // This runs once at construction. Each assignment is wrapped on its
                            // own, so if one resolution fails the other is still applied.
                            initCallback?.invoke()
                        }
                    }
                }
            }
        }
    }

    override fun refresh() {
        super.refresh()
        // Running the lambda again after super.refresh resolves the resource ids anew, so the
        // colors follow the current theme.
        initCallback?.invoke()
    }

    var color: Int
        get() = colorValue
        set(value) {
            colorValue = value
            // The stroke is the fill color at 0.3 alpha with a width of 6, against 3 for the two
            // setters below.
            background = createBackground(
                value,
                ColorUtils.withAlpha(value, 0.3f),
                6
            )
        }

    /**
     * Builds a rounded shape filled with primary and stroked with secondary; borderWidth goes
     * through ViewUtils.dp before it is used.
     */
    fun createBackground(primary: Int, secondary: Int, borderWidth: Int): Drawable =
        GradientBuilder().roundCorner()
            .solidColor(primary)
            .strokeColor(secondary)
            .strokeWidth(ViewUtils.dp(borderWidth))
            .build()

    var colorByCurrent: Int
        get() = colorValue
        set(value) {
            colorValue = value
            createBackground(
                value,
                ThemeColors.primaryColor(),
                3
            )
                .apply { background = this }
        }

    var colorWhiteFrame: Int
        get() = colorValue
        set(value) {
            colorValue = value
            createBackground(
                value,
                ThemeColors.whiteColor(),
                3
            )
                .apply { background = this }
        }

    var colorEval: Int
        get() = colorValue
        set(value) {
            colorValue = value
            // The fill reads color, whose getter returns the value just stored, so the shape is
            // the new value with no stroke.
            GradientBuilder().roundCorner()
                .solidColor(color)
                .build()
                .apply { background = this }
        }

    @Suppress("unused")
    fun applyCurrentColor() {
        colorByCurrent = colorValue
    }

    @Suppress("unused")
    fun applyColor() {
        color = color
    }

    @Suppress("unused")
    val colorHex: String get() = ColorUtils.toHexString(color)
}
