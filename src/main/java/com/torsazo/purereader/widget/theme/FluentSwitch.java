/*
 * Restyles a Switch with a rounded track and a round thumb built by GradientBuilder. It also sets
 * a track tint list keyed to the checked and pressed states, with colors that follow night mode
 * and AppSettings2. applyTheme runs from the constructor and again through the theme callback,
 * replacing both drawables each time. Below API 22 it does nothing, and the tint list needs API
 * 23.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public final class FluentSwitch extends Switch {

    public FluentSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
        ViewExtensionsKt.observeTheme(this, () -> {
            applyTheme();
            return Unit.INSTANCE;
        });
    }

    /**
     * ColorStateList picks the first spec the view's state matches, so the empty catch-all must
     * stay last. A view both checked and pressed gets checkedColor, pressed alone gets the second
     * argument, and any other state gets defaultColor; the second argument serves the pressed
     * state.
     */
    public ColorStateList createTrackColors(int checkedColor, int uncheckedColor, int defaultColor) {
        int[] colors = new int[]{checkedColor, uncheckedColor, defaultColor};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }

    public void applyTheme() {
        // Android 5.1 (API 22) and above
        if (android.os.Build.VERSION.SDK_INT >= 22) {
            var trackBuilder = new GradientBuilder();
            trackBuilder.applyDefaults();
            trackBuilder.rectangle();
            trackBuilder.solidColor(AppSettings2.getCurrentBrightness());
            trackBuilder.height(ViewExtensionsKt.dpToPx(20));
            trackBuilder.cornerRadius(ViewExtensionsKt.dpToPx(15));
            // The track shape is 20dp tall with 15dp corners; its solid color is then covered by
            // the track tint list set below on API 23 and above.
            this.setTrackDrawable(trackBuilder.build());
            var thumbBuilder = new GradientBuilder();
            thumbBuilder.applyDefaults();
            thumbBuilder.rectangle();
            thumbBuilder.solidColor(-1);
            thumbBuilder.size(ViewExtensionsKt.dpToPx(20), ViewExtensionsKt.dpToPx(20));
            // A 20dp corner radius on a 20dp square rounds the thumb fully into a circle.
            thumbBuilder.cornerRadius(ViewExtensionsKt.dpToPx(20));
            thumbBuilder.strokeWidth(ViewExtensionsKt.dpToPx(2));
            thumbBuilder.strokeColor(0);
            this.setThumbDrawable(thumbBuilder.build());
            Integer nightCheckedColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xff8f8f8fL));
            int checkedColor = nightCheckedColor != null ? nightCheckedColor : AppSettings2.getCurrentBrightness();
            Integer nightPressedColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xff616161L));
            int pressedColor = nightPressedColor != null ? nightPressedColor : TextUtils2.toInt(0xffccccccL);
            // In both modes the pressed and default entries receive equal values, so only the
            // checked state differs in track tint.
            Integer nightDefaultColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xff616161L));
            // setTrackTintList exists from API 23, so on API 22 only the builder's solid track
            // color shows.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                this.setTrackTintList(createTrackColors(checkedColor, pressedColor, nightDefaultColor != null ? nightDefaultColor : TextUtils2.toInt(0xffccccccL)));
            }
        }
    }
}
