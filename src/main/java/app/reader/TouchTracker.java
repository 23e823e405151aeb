package app.reader;

/**
 * Where and when the current touch on the TXT page went down (ReaderState keeps one, and resets
 * it with the rest of its state).
 */
public final class TouchTracker {

    public float downX = -1f;
    public float downY = -1f;
    public long downTime = 0L;

    /** Forgets the touch. */
    public void reset() {
        downX = -1f;
        downY = -1f;
        downTime = 0L;
    }
}
