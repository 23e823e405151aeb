package app.reader;

import android.graphics.Path;

/**
 * A selection handle drawn at the end of a selected character (CornerArcPath): the path of its
 * shape, and where a touch at (x, y) lands relative to the handle's base point.
 */
public abstract class CornerBase {

    /** The handle's base point, where adjustX / adjustY start from. */
    public float baseX;

    public float baseY;

    /** Radius of the handle's round part, in pixels. */
    public int radius;

    public abstract float adjustX(float x);

    public abstract float adjustY(float y);

    /** Fills path with the handle's shape at txtChar and returns it; null when txtChar is null. */
    public abstract Path drawCorner(TxtChar txtChar, Path path);
}
