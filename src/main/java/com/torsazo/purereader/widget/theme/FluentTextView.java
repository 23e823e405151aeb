/*
 * Optionally colors a text view's text with AppSettings2's current brightness color. The
 * filtterAccent attribute is read once. When it is false, neither the constructor nor the theme
 * callback touches the text color, so colors set elsewhere stay.
 */
package com.torsazo.purereader.widget.theme;

import com.torsazo.purereader.R;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.reader.AppSettings2;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class FluentTextView extends AppCompatTextView {

    public FluentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        var ta = context.obtainStyledAttributes(attrs, R.styleable.FluentTextView);
        var fittterAccent = ta.getBoolean(R.styleable.FluentTextView_filtterAccent, false);
        ta.recycle();
        if (fittterAccent) applyAccentColor();
        ViewExtensionsKt.observeTheme(this, () -> {
            if (fittterAccent) applyAccentColor();
            return Unit.INSTANCE;
        });
    }

    public void applyAccentColor() {
        // Can be called directly even when the attribute is false, but later theme callbacks will
        // not reapply it.
        setTextColor(AppSettings2.getCurrentBrightness());
    }
}
