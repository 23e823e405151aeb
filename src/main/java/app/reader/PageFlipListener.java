/*
 * Single-method callback given an ErrorListener and the shared ReaderState.
 */
package app.reader;

public interface PageFlipListener {

    void onPageReady(ErrorListener error, ReaderState pages);

}
