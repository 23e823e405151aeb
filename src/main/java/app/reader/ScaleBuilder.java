/*
 * Wraps the held drawable in a ScaleDrawable with the given gravity and scale fractions, then
 * applies the stored level.
 */
package app.reader;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;

public final class ScaleBuilder extends DrawableHolder<ScaleBuilder> {
    public float scaleWidth;
    public float scaleHeight;
    /**
     * 10000 is the highest level, at which ScaleDrawable draws the child at full size; gravity 17
     * is Gravity.CENTER.
     */
    public int level = 10000;
    public int gravity = 17;


    public final ScaleBuilder setLevel(int i) {
        this.level = i;
        return this;
    }

    public final ScaleBuilder setGravity(int i) {
        this.gravity = i;
        return this;
    }

    public final ScaleBuilder setScaleHeight(float f) {
        this.scaleHeight = f;
        return this;
    }

    public final ScaleBuilder setScaleWidth(float f) {
        this.scaleWidth = f;
        return this;
    }

    public Drawable build() {
        ScaleDrawable scale = new ScaleDrawable(getDrawable(), this.gravity, this.scaleWidth, this.scaleHeight);
        scale.setLevel(this.level);
        return scale;
    }

}
