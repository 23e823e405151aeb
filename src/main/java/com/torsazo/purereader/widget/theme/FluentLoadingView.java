/*
 * Shows a DOUBLE_CIRCLE loading animation tinted with AppSettings2's current brightness color, and
 * reapplies the color filter through the theme callback.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import com.zyao89.view.zloading.ZLoadingView;

import app.reader.AppSettings2;
import com.zyao89.view.zloading.Z_TYPE;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class FluentLoadingView extends ZLoadingView {

    public FluentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE);
        // The color is read here and again each time the theme callback runs; it is not cached on
        // the view.
        setColorFilter(AppSettings2.getCurrentBrightness());
        ViewExtensionsKt.observeTheme(this, () -> {
            setColorFilter(AppSettings2.getCurrentBrightness());
            return Unit.INSTANCE;
        });
    }
}
