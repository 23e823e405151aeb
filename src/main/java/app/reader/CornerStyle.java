package app.reader;

import android.graphics.Path;

/**
 * A selection handle drawn at the start of a selected character (CornerArcStyle): the path of its
 * shape, and the horizontal bounds of its touch area.
 */
public abstract class CornerStyle {

    /** The handle's left and right edges, where getLeftBound / getRightBound start from. */
    public float leftBound;

    public float rightBound;

    /** Radius of the handle's round part, in pixels. */
    public int radius;

    public abstract float getRightBound(float f);

    public abstract float getLeftBound(float f);

    /** Fills path with the handle's shape at charApi and returns it; null when charApi is null. */
    public abstract Path drawCorner(TxtChar charApi, Path path);
}
