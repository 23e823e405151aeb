/*
 * Colors an IndicatorSeekBar with AppSettings2's current brightness color by setting two
 * superclass fields and calling three superclass methods, then redrawing. The constructor and the
 * theme callback both go through applyTheme.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import com.warkiz.widget.IndicatorSeekBar;

import app.reader.AppSettings2;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class FluentSeekBar extends IndicatorSeekBar {

    public FluentSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
        ViewExtensionsKt.observeTheme(this, () -> {
            applyTheme();
            return Unit.INSTANCE;
        });
    }

    public void applyTheme() {
        // Returns before reading AppSettings2 when the view is rendered in edit mode.
        if (this.isInEditMode()) return;
        this.w = AppSettings2.getCurrentBrightness();
        this.k_2 = AppSettings2.getCurrentBrightness();
        this.a(ViewExtensionsKt.createColorStateList(AppSettings2.getCurrentBrightness()), AppSettings2.getCurrentBrightness());
        this.c(ViewExtensionsKt.createColorStateList(AppSettings2.getCurrentBrightness()), AppSettings2.getCurrentBrightness());
        this.c_2();
        // invalidate forces a redraw so the new colors show without waiting for another change.
        this.invalidate();
    }
}
