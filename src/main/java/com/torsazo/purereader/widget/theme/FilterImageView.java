/*
 * Tints an image view from layout attributes and keeps the tint in step with theme changes. When a
 * round source is given, it instead loads that resource through Glide, center-cropped with 7dp
 * rounded corners. The constructor reads three attributes and applies the tint once. It then
 * registers a theme callback that re-tints only views without a round source, and posts the Glide
 * load through TaskRunner.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torsazo.purereader.R;

import app.reader.AppSettings2;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public final class FilterImageView extends AppCompatImageView {

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        var ta = context.obtainStyledAttributes(attrs, R.styleable.FilterImageView);
        // -999 marks that no custom color was set; applyFilter skips the custom branch on that
        // value.
        var colorFiltter = ta.getColor(R.styleable.FilterImageView_colorFiltter, -999);
        var filtterAccent = ta.getBoolean(R.styleable.FilterImageView_filtterAccent, false);
        var roundSrc = ta.getResourceId(R.styleable.FilterImageView_roundSrc, -1);
        applyFilter(filtterAccent, colorFiltter);
        ta.recycle();
        ViewExtensionsKt.observeTheme(this, () -> {
            // Views with a round source skip re-tinting here, although the first applyFilter call
            // above ran for them too.
            if (roundSrc == -1) applyFilter(filtterAccent, colorFiltter);
            return Unit.INSTANCE;
        });
        TaskRunner.post(() -> {
            if (roundSrc != -1)
                Glide.with(context)
                        .load(roundSrc)
                        .placeholder(R.drawable.default_placeholder_round)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ViewExtensionsKt.dpToPx(7)))))
                        .error(R.drawable.default_error_round)
                        .into(this);
            return Unit.INSTANCE;
        });
    }

    public int getColorFiltter() {
        return 0;
    }

    private int getColorAccent() {
        // In night mode a fixed color is returned; otherwise the theme style color string is
        // parsed and given 0.99 alpha.
        var darkColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xFFFEFEFEL));
        if (darkColor != null) return darkColor;
        return TextUtils2.withAlpha(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()), 0.99F);
    }

    public void setColorFiltter(int value) {
        setColorFilter(value);
    }

    public void applyFilter(boolean tintAccent, int customColor) {
        // The accent tint takes precedence over the custom color; with neither set, the view's
        // existing filter is left unchanged.
        if (tintAccent)
            setColorFiltter(getColorAccent());
        else if (customColor != -999) setColorFiltter(customColor);
    }
}
