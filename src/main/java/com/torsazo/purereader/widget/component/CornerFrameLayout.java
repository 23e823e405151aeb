package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;
import app.reader.TextUtils2;
import app.reader.ViewExtensionsKt;

/**
 * 自定义圆角 {@link FrameLayout}
 */
public final class CornerFrameLayout extends FrameLayout {

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getColor() {
        return 0;
    }

    public final int getColorByCurrent() {
        return 0;
    }

    /**
     * 设置灰色描边的圆角背景
     *
     * @param fillColor 填充色
     */
    public final void setStrokedBackground(int fillColor) {
        setBackground(this.createRoundedBackground(fillColor, -7829368, 3));
    }

    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    public final void setColor(int color) {
        setBackground(this.createRoundedBackground(color, TextUtils2.withAlpha(color, 0.3F), 6));
    }

    /**
     * 设置圆角背景和专用颜色
     *
     * @param colorByCurrent 颜色
     */
    public final void setColorByCurrent(int colorByCurrent) {
        setBackground(this.createRoundedBackground(colorByCurrent, TextUtils2.parseColor(AppSettings2.getThemeStyleColor()), 3));
    }

    public final Drawable createRoundedBackground(int fillColor, int rimColor, int ratioSize) {
        GradientBuilder gradientBuilder = new GradientBuilder();
        gradientBuilder.stroke();
        gradientBuilder.fillColor(fillColor);
        gradientBuilder.strokeColor(rimColor);
        gradientBuilder.radius(ViewExtensionsKt.dpToPx(ratioSize));
        return gradientBuilder.build();
    }
}
