/*
 * Callback that receives the distance of a scroll as a float.
 */
package app.reader;

public interface ScrollListener {
    void onScroll(float distance);
}
