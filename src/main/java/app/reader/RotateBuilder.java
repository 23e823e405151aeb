/*
 * Wraps the held drawable in a RotateDrawable. The start angle, end angle and pivot are set here;
 * the pivot is a fraction of the bounds and defaults to the centre. The angle actually drawn
 * follows the drawable's level.
 */
package app.reader;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;

public final class RotateBuilder extends DrawableHolder<RotateBuilder> {
    public float rotation;
    public float pivotY = 0.5f;
    public float pivotX = 0.5f;
    public float toDegrees = 360.0f;


    public final RotateBuilder setRotation(float f) {
        this.rotation = f;
        return this;
    }

    public final RotateBuilder setPivotX(float f) {
        this.pivotX = f;
        return this;
    }

    public final RotateBuilder setPivotY(float f) {
        this.pivotY = f;
        return this;
    }

    public final RotateBuilder setToDegrees(float f) {
        this.toDegrees = f;
        return this;
    }

    public Drawable build() {
        RotateDrawable rotate = new RotateDrawable();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // Without a drawable, the empty RotateDrawable is returned and none of the settings
            // are applied.
            return rotate;
        }
        rotate.setDrawable(drawable);
        rotate.setPivotX(this.pivotX);
        rotate.setPivotY(this.pivotY);
        // The level maps linearly between the two angles: from 0 to 360, level 5000 draws at 180
        // degrees.
        rotate.setFromDegrees(this.rotation);
        rotate.setToDegrees(this.toDegrees);
        return rotate;
    }
}
