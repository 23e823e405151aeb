package app.reader;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Builds the program's shape backgrounds: a GradientDrawable (rectangle or oval, fill, corners,
 * stroke, size), wrapped in a RippleDrawable when ripple is on. Callers use three spellings of the
 * same settings (oval / fillColor / radius; setShapeRectangle / setSolidColor / setCornerRadius;
 * rectangle / solidColor / cornerRadius), so each is here over the same fields.
 */
public class GradientBuilder {

    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor = 0;
    private float cornerRadius = 0;
    private float[] radii;
    private boolean strokeOn = false;
    private int strokeWidth = 0;
    private int strokeColor = 0;
    private Integer focusStrokeColor;
    private int width = -1;
    private int height = -1;
    private boolean rippleOn = false;
    private int rippleColor = 0x33000000;

    private static int dp(float value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Back to a plain transparent rectangle with no stroke, corners or ripple. */
    public GradientBuilder reset() {
        shape = GradientDrawable.RECTANGLE;
        solidColor = 0;
        cornerRadius = 0;
        radii = null;
        strokeOn = false;
        strokeWidth = 0;
        strokeColor = 0;
        focusStrokeColor = null;
        width = -1;
        height = -1;
        rippleOn = false;
        rippleColor = 0x33000000;
        return this;
    }

    /** The common look: a rectangle with a thin light stroke when {@code stroke} is true. */
    public GradientBuilder applyDefaults(boolean stroke) {
        strokeOn = stroke;
        strokeWidth = stroke ? dp(1) : 0;
        strokeColor = 0xFFC8C8C8;
        return this;
    }

    public GradientBuilder applyDefaults() {
        return applyDefaults(true);
    }

    /** Kotlin default-argument form that Java callers use: bit 1 of mask keeps the default. */
    public static GradientBuilder applyDefaults(GradientBuilder builder, boolean stroke, int mask, Object unused) {
        return builder.applyDefaults((mask & 1) != 0 || stroke);
    }

    public GradientBuilder ripple(boolean enabled) {
        rippleOn = enabled;
        return this;
    }

    public GradientBuilder ripple() {
        return ripple(true);
    }

    /** Kotlin default-argument form that Java callers use: bit 1 of mask keeps the default. */
    public static GradientBuilder ripple$default(GradientBuilder builder, boolean enabled, int mask, Object unused) {
        return builder.ripple((mask & 1) != 0 || enabled);
    }

    public GradientBuilder rippleColor(int color) {
        rippleColor = color;
        return this;
    }

    /** A plain GradientDrawable, without ripple. */
    public GradientBuilder gradient() {
        rippleOn = false;
        return this;
    }

    public GradientBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public GradientBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    public GradientBuilder setShapeRectangle() {
        return rectangle();
    }

    public GradientBuilder setShapeOval() {
        return oval();
    }

    public GradientBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public GradientBuilder fillColor(int color) {
        return solidColor(color);
    }

    public GradientBuilder setSolidColor(int color) {
        return solidColor(color);
    }

    public GradientBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        radii = null;
        return this;
    }

    public GradientBuilder radius(int radius) {
        return cornerRadius(radius);
    }

    public GradientBuilder setCornerRadius(int radius) {
        return cornerRadius(radius);
    }

    public GradientBuilder setRadius(int radius) {
        return cornerRadius(radius);
    }

    /** Corners in the order top-left, top-right, bottom-right, bottom-left. */
    public GradientBuilder setRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        return this;
    }

    /** Turns the stroke on, 1dp wide unless a width is set. */
    public GradientBuilder stroke() {
        strokeOn = true;
        if (strokeWidth == 0) strokeWidth = dp(1);
        return this;
    }

    public GradientBuilder strokeColor(int color) {
        strokeOn = true;
        if (strokeWidth == 0) strokeWidth = dp(1);
        strokeColor = color;
        return this;
    }

    public GradientBuilder setStrokeColor(int color) {
        return strokeColor(color);
    }

    /** Stroke colour while the view has focus; strokeColor stays the colour otherwise. */
    public GradientBuilder setFocusStrokeColor(int color) {
        focusStrokeColor = color;
        return this;
    }

    public GradientBuilder strokeWidth(int width) {
        strokeWidth = width;
        strokeOn = width > 0;
        return this;
    }

    public GradientBuilder setStrokeWidth(int width) {
        return strokeWidth(width);
    }

    public GradientBuilder height(int height) {
        this.height = height;
        return this;
    }

    public GradientBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    private GradientDrawable shapeOf(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (radii != null) drawable.setCornerRadii(radii.clone());
        else drawable.setCornerRadius(cornerRadius);
        if (width >= 0 || height >= 0) drawable.setSize(width, height);
        return drawable;
    }

    public Drawable build() {
        GradientDrawable drawable = shapeOf(solidColor);
        if (strokeOn && strokeWidth > 0) {
            if (focusStrokeColor != null) {
                drawable.setStroke(strokeWidth, new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_focused}, new int[0]},
                        new int[]{focusStrokeColor, strokeColor}));
            } else {
                drawable.setStroke(strokeWidth, strokeColor);
            }
        }
        if (!rippleOn) return drawable;
        // The mask is the same shape, opaque, so the ripple stays inside the corners.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, shapeOf(0xFFFFFFFF));
    }
}
