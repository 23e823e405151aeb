/*
 * Styles a text view as a centered, bold button with a rounded, rippled background. The
 * constructor reads accent, text size and text color attributes. applyColors then picks text and
 * background colors by a fixed precedence, and createBackground builds the drawable. The theme
 * callback reruns applyColors with the same captured attribute values.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsazo.purereader.R;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public class PureButton extends AppCompatTextView {

    public PureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PureButton);
        boolean tintAccent = ta.getBoolean(R.styleable.PureButton_tintAccent, false);
        // -999 in customAccent and customTextColor means the attribute was not set; applyColors
        // compares against that value.
        int customAccent = ta.getColor(R.styleable.PureButton_customAccent, -999);
        String customTextSize = ta.getString(R.styleable.PureButton_customTextSize);
        if (customTextSize == null) customTextSize = "16f";
        int customTextColor = ta.getColor(R.styleable.PureButton_customTextColor, -999);
        ta.recycle();
        this.setGravity(Gravity.CENTER);
        // parseFloatSafe converts the string, such as the default 16f; setTextSize with a float
        // interprets the value in sp.
        this.setTextSize(TextUtils2.parseFloatSafe(customTextSize));
        this.setTypeface(Typeface.DEFAULT_BOLD);
        applyColors(tintAccent, customAccent, customTextColor);
        ViewExtensionsKt.observeTheme(this, () -> {
            applyColors(tintAccent, customAccent, customTextColor);
            return Unit.INSTANCE;
        });
    }

    public void applyColors(boolean tintAccent, int customAccent, int customTextColor) {
        Integer nightTextColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xffddddddL));
        int textColor;
        // Night mode overrides every attribute. Otherwise customTextColor wins, then tintAccent
        // gives -1, then the buttonTextColor resource.
        if (nightTextColor != null) {
            textColor = nightTextColor;
        } else {
            Integer presetTextColor = ValueUtils.valueIf(customTextColor != -999, customTextColor);
            if (presetTextColor == null) presetTextColor = ValueUtils.valueIf(tintAccent, -1);
            textColor = presetTextColor != null ? presetTextColor : getContext().getResources().getColor(R.color.buttonTextColor);
        }
        this.setTextColor(textColor);
        Integer nightAccentColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xff5d5d5dL));
        int accentColor;
        // The background follows the same precedence: the night color, then customAccent, then the
        // parsed theme style color if tintAccent, else a fixed day color. For example, by day with
        // tintAccent true and no customAccent, the background uses the theme style color and the
        // text -1.
        if (nightAccentColor != null) {
            accentColor = nightAccentColor;
        } else {
            Integer presetAccentColor = ValueUtils.valueIf(customAccent != -999, customAccent);
            if (presetAccentColor == null)
                presetAccentColor = ValueUtils.valueIf(tintAccent, TextUtils2.parseColor(AppSettings2.getThemeStyleColor()));
            accentColor = presetAccentColor != null ? presetAccentColor : TextUtils2.toInt(0xfff7f7ffL);
        }
        this.setBackground(createBackground(accentColor));
    }

    /**
     * Builds a rounded rectangle with 30dp corners, a ripple in a fixed color and the given solid
     * fill; a new drawable is built on every applyColors call.
     */
    public Drawable createBackground(int solidColor) {
        var builder = new GradientBuilder();
        builder.applyDefaults();
        // ripple with its default argument
        GradientBuilder.ripple$default(builder, false, 1, null);
        builder.rippleColor(TextUtils2.toInt(0xff777777L));
        builder.rectangle();
        builder.cornerRadius(ViewExtensionsKt.dpToPx(30));
        builder.solidColor(solidColor);
        return builder.build();
    }
}
