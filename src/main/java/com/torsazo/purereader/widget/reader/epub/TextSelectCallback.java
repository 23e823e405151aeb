/*
 * Adapts the web view's one-argument text-selection callback to the reader's four-argument
 * listener. It forwards the boolean as given and fixed values "_0", 0 and 0 for the other three
 * arguments.
 */
package com.torsazo.purereader.widget.reader.epub;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.Unit;

public final class TextSelectCallback implements Function1<Boolean, Unit> {
    private final Function4<? super Boolean, ? super String, ? super Integer, ? super Integer, Unit> callback;

    @Override
    public Unit invoke(Boolean bool) {
        dispatch(bool.booleanValue());
        return Unit.INSTANCE;
    }

    public final void dispatch(boolean z) {
        this.callback.invoke(Boolean.valueOf(z), "_0", 0, 0);
    }

    public TextSelectCallback(Function4<? super Boolean, ? super String, ? super Integer, ? super Integer, Unit> callback) {
        this.callback = callback;
    }
}
