package com.torsazo.purereader.fragment.lite;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

// Error callback that swallows any throwable
public final class IgnoreErrorHandler extends oOOOooOo implements oOOOo0Oo<Throwable, oOOOoO> {
    /**
     * Shared instance; the class holds no state.
     */
    public static final IgnoreErrorHandler INSTANCE = new IgnoreErrorHandler();

    public IgnoreErrorHandler() {
        super(1);
    }

    /**
     * Empty on purpose: failures of the reload run from the bookmark callback are dropped.
     */
    public final void ignoreError(Throwable tr) {
    }

    @Override
    public oOOOoO a(Throwable throwable) {
        ignoreError(throwable);
        return oOOOoO.a;
    }
}
