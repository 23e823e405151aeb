/*
 * A shared error callback that takes a throwable, does nothing with it and returns Unit;
 * MarksFragment passes it to TaskRunner so failures while reloading bookmarks are dropped.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.reader.LambdaBase;

// Error callback that swallows any throwable
public final class IgnoreErrorHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
    public static final IgnoreErrorHandler INSTANCE = new IgnoreErrorHandler();

    public IgnoreErrorHandler() {
        super(1);
    }

    public final void ignoreError(Throwable tr) {
    }

    @Override
    public Unit invoke(Throwable throwable) {
        // The throwable goes to the empty ignoreError, so it is discarded and Unit is returned.
        ignoreError(throwable);
        return Unit.INSTANCE;
    }
}
