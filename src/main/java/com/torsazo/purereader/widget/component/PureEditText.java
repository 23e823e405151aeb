/*
 * Draws an edit field whose background is rebuilt from night mode, focus state and multiTextMode
 * each time focus changes. The constructor reads rightPadding and multiTextMode from attributes
 * before the first createBackground call, because createBackground reads multiTextMode for the
 * corner radius. onFocusChanged builds a new drawable and applies the same padding again.
 */
package com.torsazo.purereader.widget.component;

import com.torsazo.purereader.R;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;
import app.reader.TextUtils2;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public final class PureEditText extends AppCompatEditText {

    public boolean multiTextMode;
    public float rightPadding;

    public PureEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        var typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PureEditText);
        // rightPadding defaults to 10dp, the same as the other three sides; it is kept as a float
        // and converted with TextUtils2.toInt wherever padding is applied.
        rightPadding = typedArray.getDimension(R.styleable.PureEditText_rightPadding, TextUtils2.toFloat(ViewExtensionsKt.dpToPx(10)));
        multiTextMode = typedArray.getBoolean(R.styleable.PureEditText_multiTextMode, false);
        typedArray.recycle();

        setBackground(createBackground(false));
        // Padding is applied after setBackground because a new background drawable can reset the
        // view's padding; only the right side comes from an attribute.
        setPadding(ViewExtensionsKt.dpToPx(10), ViewExtensionsKt.dpToPx(10), TextUtils2.toInt(rightPadding), ViewExtensionsKt.dpToPx(10));
    }

    public final Drawable createBackground(boolean isFocused) {
        var builder = new GradientBuilder();
        builder.setShapeRectangle();
        // Kotlin default-argument call: the mask 1 keeps the first argument's default
        GradientBuilder.applyDefaults(builder, false, 1, null);
        builder.setStrokeColor(TextUtils2.toInt(0xFFC8C8C8L));
        Integer solidColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0x661C1C1C));
        builder.setSolidColor(solidColor != null ? solidColor : TextUtils2.toInt(0x66F9F9F9));
        // When focused, the focus stroke takes the current brightness colour and the width becomes
        // 3dp; when valueIf yields null, the same grey as the plain stroke and a 2dp width are
        // used.
        Integer focusStrokeColor = ValueUtils.valueIf(isFocused, AppSettings2.getCurrentBrightness());
        builder.setFocusStrokeColor(focusStrokeColor != null ? focusStrokeColor : TextUtils2.toInt(0xFFC8C8C8L));
        Integer strokeWidth = ValueUtils.valueIf(isFocused, ViewExtensionsKt.dpToPx(3));
        builder.setStrokeWidth(strokeWidth != null ? strokeWidth : ViewExtensionsKt.dpToPx(2));
        // With multiTextMode the corner radius is 10dp; otherwise it is 30dp.
        Integer cornerRadius = ValueUtils.valueIf(multiTextMode, ViewExtensionsKt.dpToPx(10));
        builder.setCornerRadius(cornerRadius != null ? cornerRadius : ViewExtensionsKt.dpToPx(30));

        return builder.build();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // focused picks the focus stroke colour and width inside createBackground.
        setBackground(createBackground(focused));
        setPadding(ViewExtensionsKt.dpToPx(10), ViewExtensionsKt.dpToPx(10), TextUtils2.toInt(rightPadding), ViewExtensionsKt.dpToPx(10));
    }
}
