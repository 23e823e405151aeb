/*
 * Builds a round-cornered image button whose fill colour is picked once at construction, and whose
 * icon is tinted with a colour filter. The fill is chosen in priority order: the night mode grey,
 * then customAccent, then the theme colour when tintAccent is set, then a light default. The
 * chosen colour is passed to createBackground.
 */
package com.torsazo.purereader.widget.component;

import com.torsazo.purereader.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;
import app.reader.TextUtils2;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public class PureImageButton extends AppCompatImageView {

    public PureImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        var typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PureImageButton);
        boolean isTintAccent = typedArray.getBoolean(R.styleable.PureImageButton_tintAccent, false);
        // -999 marks an absent customAccent, so a colour attribute whose value is -999 is also
        // treated as unset.
        int customAccent = typedArray.getColor(R.styleable.PureImageButton_customAccent, -999);
        // When colorFiltter is not set, the icon is tinted opaque black.
        int colorFilter = typedArray.getColor(R.styleable.PureImageButton_colorFiltter, 0xFF000000);
        typedArray.recycle();

        Integer color = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xFF5D5D5DL));
        if (color == null) {
            // This is reached only outside night mode, so in night mode customAccent and
            // tintAccent are ignored.
            color = ValueUtils.valueIf(customAccent != -999, customAccent);
            if (color == null)
                color = ValueUtils.valueIf(isTintAccent, TextUtils2.parseColor(AppSettings2.getThemeStyleColor()));
            if (color == null)
                color = TextUtils2.toInt(0xFFF7F7FFL);
        }

        setBackground(createBackground(color));
        setColorFilter(colorFilter);
    }

    /**
     * color is the fill only; the stroke is a fixed mid grey and the corner radius is 50dp.
     */
    public final Drawable createBackground(int color) {
        var builder = new GradientBuilder();
        builder.setShapeOval();
        // Kotlin default-argument call: the mask 1 keeps the first argument's default
        GradientBuilder.applyDefaults(builder, false, 1, null);
        builder.setStrokeColor(TextUtils2.toInt(0xFF777777L));
        builder.setShapeRectangle();
        builder.setCornerRadius(ViewExtensionsKt.dpToPx(50));
        builder.setSolidColor(color);

        return builder.build();
    }
}
