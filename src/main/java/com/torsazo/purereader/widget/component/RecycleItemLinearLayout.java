/*
 * Gives a list-item row a rounded background with a grey outline, plus a second version filled
 * with the current brightness colour. The constructor applies the plain version. Callers switch
 * between the two with applyPressedBackground and applyDefaultBackground, and each call builds a
 * new drawable.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;
import app.reader.TextUtils2;
import app.reader.ViewExtensionsKt;

public final class RecycleItemLinearLayout extends LinearLayout {

    public RecycleItemLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyDefaultBackground();
    }

    public final void applyPressedBackground() {
        var builder = new GradientBuilder();
        // Kotlin default-argument call: the mask 1 keeps the first argument's default
        GradientBuilder.applyDefaults(builder, false, 1, null);
        builder.setStrokeColor(TextUtils2.toInt(0xFFAAAAAAL));
        // Only this version sets a fill: the brightness colour passed through withAlpha with
        // 0.75f.
        builder.setSolidColor(TextUtils2.withAlpha(AppSettings2.getCurrentBrightness(), 0.75f));
        builder.setCornerRadius(ViewExtensionsKt.dpToPx(15));

        setBackground(builder.build());
    }

    public final void applyDefaultBackground() {
        var builder = new GradientBuilder();
        // Uses the same stroke and 15dp radius as the pressed version, so switching between them
        // changes only the fill.
        GradientBuilder.applyDefaults(builder, false, 1, null);
        builder.setStrokeColor(TextUtils2.toInt(0xFFAAAAAAL));
        builder.setCornerRadius(ViewExtensionsKt.dpToPx(15));

        setBackground(builder.build());
    }
}
