/*
 * A floating action button whose background is tinted with ThemeColors.themeColor in SRC_ATOP
 * mode, once at construction and again each time the callback given to addActivityCallback runs,
 * so the tint tracks the current theme color.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.reader.ThemeColors
import app.reader.addActivityCallback
import app.reader.createColorStateList

/**
 * @param context [Context]
 * @param attrs [AttributeSet]
 */
internal class PureFloatActionButton(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {

    init {
        backgroundTintMode = PorterDuff.Mode.SRC_ATOP
        backgroundTintList = createColorStateList(ThemeColors.themeColor)
        addActivityCallback {
            backgroundTintList = createColorStateList(ThemeColors.themeColor)
        }
    }
}
