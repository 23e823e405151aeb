package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

/**
 * Shared handler that discards the throwable; a failure it guards leaves no toast and no subtitle
 * change.
 */
public final class IgnoreErrorHandler extends LambdaBase implements oOOOo0Oo<Throwable, oOOOoO> {
    public static final IgnoreErrorHandler INSTANCE = new IgnoreErrorHandler();

    public IgnoreErrorHandler() {
        super(1);
    }

    @Override
    public oOOOoO a(Throwable tr) {
        //Ignore this error
        return oOOOoO.a;
    }
}
