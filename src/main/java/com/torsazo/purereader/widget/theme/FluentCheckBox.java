/*
 * Tints a checkbox's button from AppSettings2 and re-tints it through a theme callback. The
 * isForceWhite attribute is read once in the constructor. It chooses between fixed -1 colors and
 * the current brightness color paired with the dividerColor resource.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.torsazo.purereader.R;

import app.reader.AppSettings2;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class FluentCheckBox extends AppCompatCheckBox {

    public FluentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        var ta = context.obtainStyledAttributes(attrs, R.styleable.FluentCheckBox);
        var isForceWhite = ta.getBoolean(R.styleable.FluentCheckBox_isForceWhite, false);
        ta.recycle();
        setColors(isForceWhite);
        ViewExtensionsKt.observeTheme(this, () -> {
            setColors(isForceWhite);
            return Unit.INSTANCE;
        });
    }

    private void setColors(boolean isForceWhite) {
        // Both branches pass two colors to setButtonTint; the forced branch does not read theme
        // settings at all.
        if (isForceWhite)
            ViewExtensionsKt.setButtonTint(this, -1, -1);
        else
            ViewExtensionsKt.setButtonTint(this, AppSettings2.getCurrentBrightness(), getContext().getResources().getColor(R.color.dividerColor));
    }
}
