/*
 * Shared ValueCallback that discards the result of evaluateJavascript when nothing needs it.
 */
package app.reader;

import android.webkit.ValueCallback;

public final class NoOpValueCallback<T> implements ValueCallback<String> {

    public static final NoOpValueCallback INSTANCE = new NoOpValueCallback<Object>();

    @Override
    public final void onReceiveValue(String string) {
    }
}
