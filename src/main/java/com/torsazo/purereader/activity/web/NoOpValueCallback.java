package com.torsazo.purereader.activity.web;

import android.webkit.ValueCallback;

/**
 * One shared, stateless instance serves every injected script.
 */
public final class NoOpValueCallback<T> implements ValueCallback<String> {
    public static final NoOpValueCallback INSTANCE = new NoOpValueCallback<>();

    @Override
    public final void onReceiveValue(String str) {
        // The result of the injected script is ignored.
    }
}
