package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torsazo.purereader.utils.tool.ui.factory.ScrollerUtils
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils

/**
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
internal class PureFloatActionButton(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {

    init {
        // With SRC_ATOP the tint only paints over the button's own opaque pixels, which keeps its
        // shape.
        backgroundTintMode = PorterDuff.Mode.SRC_ATOP
        backgroundTintList = ViewUtils.colorStateList(ThemeColors.defaultColor())
        // The tint above is computed once, so it is recomputed here whenever the theme changes.
        ScrollerUtils.bindTheme(this) {
            backgroundTintList = ViewUtils.colorStateList(ThemeColors.defaultColor())
        }
    }
}
