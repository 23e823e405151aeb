/*
 * Wraps another Drawable, forwarding intrinsic size, alpha, colour filter, opacity and level to
 * it, and draws it across the whole canvas under a mirroring scale.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// Draws the wrapped drawable mirrored: vertically for mode 1, horizontally otherwise.
public final class FlipDrawable extends Drawable {

    public Drawable drawable;

    public int flipMode;

    public FlipDrawable(Drawable drawable, int flipMode) {
        this.drawable = drawable;
        this.flipMode = flipMode;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {

        // Saving here and restoring to this count undoes the scale, so later drawing on the same
        // canvas is not mirrored.
        int checkpoint = canvas.save();
        if (flipMode == 1) {
            // The pivot is the canvas centre found by integer division, so a width of 101 gives a
            // pivot of 50.
            canvas.scale(1.0F, -1.0F, TextUtils2.toFloat(canvas.getWidth() / 2), TextUtils2.toFloat(canvas.getHeight() / 2));
        } else {
            canvas.scale(-1.0F, 1.0F, TextUtils2.toFloat(canvas.getWidth() / 2), TextUtils2.toFloat(canvas.getHeight() / 2));
        }

        // The wrapped drawable's bounds are reset to the full canvas on every draw, ignoring this
        // drawable's own bounds.
        this.drawable.setBounds(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
        this.drawable.draw(canvas);
        canvas.restoreToCount(checkpoint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override
    public boolean onLevelChange(int level) {
        this.drawable.setLevel(level);
        // Returning true after invalidating tells the caller that the level change needs a redraw.
        this.invalidateSelf();
        return true;
    }

    public static final class Companion {

        public Companion() {
        }
    }
}
