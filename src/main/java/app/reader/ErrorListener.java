/*
 * Receives a load failure as a LoadError, completion, and messages to show.
 */
package app.reader;

public interface ErrorListener {
    void onError(LoadError loadError);

    void onFinish();

    void showMessage(String message);
}
