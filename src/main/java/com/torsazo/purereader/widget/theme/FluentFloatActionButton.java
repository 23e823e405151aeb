/*
 * Gives a floating action button a background tint built from AppSettings2's current brightness
 * color. The theme callback rebuilds that tint list so the button follows later theme changes.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.reader.AppSettings2;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class FluentFloatActionButton extends FloatingActionButton {

    public FluentFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SRC_ATOP makes the tint replace the background's colors while keeping the background's
        // alpha shape.
        setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
        setBackgroundTintList(ViewExtensionsKt.createColorStateList(AppSettings2.getCurrentBrightness()));
        ViewExtensionsKt.observeTheme(this, () -> {
            setBackgroundTintList(ViewExtensionsKt.createColorStateList(AppSettings2.getCurrentBrightness()));
            return Unit.INSTANCE;
        });
    }
}
