/*
 * ErrorListener that ignores messages, errors and completion, for callers that need a listener but
 * no reaction.
 */
package app.reader;

public class NoOpCallback implements ErrorListener {
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onError(LoadError error) {

    }

    @Override
    public void onFinish() {

    }
}
