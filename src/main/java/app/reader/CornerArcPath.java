/*
 * Builds a corner marker Path at a character's bottom-right corner and shifts its coordinates by
 * the base offset.
 */
package app.reader;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CornerArcPath extends CornerBase {
    @Override
    public float adjustX(float x) {
        // Adds the base offset and pulls back 5; for example, baseX 100 and x 20 give 115.
        return (baseX + x) - 5.0f;
    }

    @Override
    public float adjustY(float y) {
        return (baseY + y) - 5.0f;
    }

    @Override
    public Path drawCorner(TxtChar txtChar, Path path) {
        // A null character yields null. Otherwise the given path is reset and reused, not
        // replaced.
        if (txtChar != null) {
            path.reset();
            path.moveTo((float) txtChar.right, (float) (txtChar.bottom + radius));
            path.lineTo((float) txtChar.right, (float) txtChar.bottom);
            path.lineTo((float) (txtChar.right + radius), (float) txtChar.bottom);
            // The circle's bounding square starts at the corner, so the arc's start at -90° (the
            // top) meets the end of the L shape. Sweeping 270° clockwise then ends at the circle's
            // left point, which is the L's starting point.
            path.addArc(new RectF(new Rect(txtChar.right, txtChar.bottom, txtChar.right + (radius * 2), txtChar.bottom + (radius * 2))), -90.0f, 270.0f);
            return path;
        }
        return null;
    }
}
