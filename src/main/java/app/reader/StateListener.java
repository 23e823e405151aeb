/*
 * Listener with one callback for a start and one for a stop.
 */
package app.reader;

public interface StateListener {
    void onStart();

    void onStop();
}
