/*
 * The failure callback for the update request, taking a status code and a message. Both are
 * ignored and the row only shows the check-failed subtitle, so forced and quiet checks fail in the
 * same quiet way.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class UpdateFailedHandler extends LambdaBase<Unit> implements Function2<Integer, String, Unit> {
    public final UpdateCheckCallback callback;

    public UpdateFailedHandler(UpdateCheckCallback callback) {
        super(2);
        this.callback = callback;
    }

    @Override
    public Unit invoke(Integer statusCode, String message) {
        callback.fragment.getUpdateItem().setSubtitle("检查更新失败");
        return Unit.INSTANCE;
    }
}
