package com.torsazo.purereader.fragment.about;

import app.reader.ActionHolder;
import app.reader.LambdaBase;
import app.reader.Poster;
import app.reader.TaskRunner;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

/**
 * Registered as the poster's error callback. It hands each response body to UpdateErrorAction,
 * whose failures are then ignored.
 */
public final class UpdateInfoHandler extends LambdaBase implements oOOOo0Oo<String, oOOOoO> {
    public final UpdateCheckCallback callback;
    public final Poster poster;

    public UpdateInfoHandler(UpdateCheckCallback callback, Poster poster) {
        super(1);
        this.callback = callback;
        this.poster = poster;
    }

    @Override
    public oOOOoO a(String msg) {
        TaskRunner.run(new ActionHolder(new UpdateErrorAction(this, msg)), IgnoreErrorHandler.INSTANCE);
        return oOOOoO.a;
    }
}
