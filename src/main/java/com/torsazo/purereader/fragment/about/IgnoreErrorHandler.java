/*
 * A Throwable handler that does nothing. UpdateInfoHandler passes it to TaskRunner.run, so a throw
 * while UpdateErrorAction handles a response shows no toast and leaves the subtitle unchanged.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class IgnoreErrorHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
    public static final IgnoreErrorHandler INSTANCE = new IgnoreErrorHandler();

    public IgnoreErrorHandler() {
        super(1);
    }

    @Override
    public Unit invoke(Throwable tr) {
        //Ignore this error
        return Unit.INSTANCE;
    }
}
