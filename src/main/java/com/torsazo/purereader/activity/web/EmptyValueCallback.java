/*
 * No-op String ValueCallback. The comment page passes INSTANCE to evaluateJavascript, so the
 * script's result is discarded.
 */
package com.torsazo.purereader.activity.web;

import android.webkit.ValueCallback;

public final class EmptyValueCallback<T> implements ValueCallback<String> {
    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback<>();

    @Override
    public final void onReceiveValue(String it) {
    }
}
