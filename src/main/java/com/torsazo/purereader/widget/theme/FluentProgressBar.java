/*
 * Builds a themed progress drawable for a ProgressBar: a rounded track whose color depends on
 * night mode, under a rounded fill in the current brightness color. applyTheme creates fresh
 * drawables on every call, from the constructor and from the theme callback.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import app.reader.AppSettings2;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public final class FluentProgressBar extends ProgressBar {

    public FluentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
        ViewExtensionsKt.observeTheme(this, () -> {
            applyTheme();
            return Unit.INSTANCE;
        });
    }

    public void applyTheme() {
        var background = new GradientDrawable();
        Integer nightBackgroundColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xff777777L));
        // When valueIf gives null outside night mode, the day track color is used instead.
        background.setColor(nightBackgroundColor != null ? nightBackgroundColor : TextUtils2.toInt(0xffccccccL));
        background.setCornerRadius(ViewExtensionsKt.dpToPxFloat(15));
        var progressShape = new GradientDrawable();
        progressShape.setCornerRadius(ViewExtensionsKt.dpToPxFloat(15));
        progressShape.setColor(AppSettings2.getCurrentBrightness());
        // A ClipDrawable shows its shape in proportion to its level from the start edge, so at
        // level 5000 of 10000 half the fill is visible.
        var clipDrawable = new ClipDrawable(progressShape, Gravity.START, ClipDrawable.HORIZONTAL);
        // Order matters: the background layer is drawn first and the clipped fill on top of it.
        var layerDrawable = new LayerDrawable(new Drawable[]{background, clipDrawable});
        this.setProgressDrawable(layerDrawable);
    }
}
