/*
 * Corner style that draws an arc hanging below a character's bottom-left corner and widens its
 * left and right bounds by 5 each.
 */
package app.reader;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CornerArcStyle extends CornerStyle {

    @Override
    public float getRightBound(float f) {
        return this.rightBound + f + 5.0f;
    }

    @Override
    public float getLeftBound(float f) {
        return this.leftBound + f - 5.0f;
    }

    @Override
    public Path drawCorner(TxtChar charApi, Path path) {
        if (charApi == null) {
            return null;
        }
        // Reset because the passed path is refilled and returned; the arc's box spans two radii
        // left of, and two below, charApi's bottom-left point.
        path.reset();
        path.moveTo((float) charApi.left, (float) charApi.bottom);
        path.lineTo((float) charApi.left, (float) (charApi.bottom + this.radius));
        path.addArc(new RectF(new Rect(charApi.left - (this.radius * 2), charApi.bottom, charApi.left, charApi.bottom + (this.radius * 2))), 0.0f, 270.0f);
        path.lineTo((float) charApi.left, (float) charApi.bottom);
        return path;
    }
}
