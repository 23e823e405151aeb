/*
 * The success callback for the update request. It keeps the Poster so the raw body can be decoded
 * later, and runs UpdateErrorAction on that body inside TaskRunner.run with IgnoreErrorHandler, so
 * a throw while decoding or updating the row shows no message.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.ActionHolder;
import app.reader.LambdaBase;
import app.reader.Poster;
import app.reader.TaskRunner;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class UpdateInfoHandler extends LambdaBase<Unit> implements Function1<String, Unit> {
    public final UpdateCheckCallback callback;
    public final Poster poster;

    public UpdateInfoHandler(UpdateCheckCallback callback, Poster poster) {
        super(1);
        this.callback = callback;
        this.poster = poster;
    }

    @Override
    public Unit invoke(String msg) {
        TaskRunner.run(new ActionHolder(new UpdateErrorAction(this, msg)), IgnoreErrorHandler.INSTANCE);
        return Unit.INSTANCE;
    }
}
