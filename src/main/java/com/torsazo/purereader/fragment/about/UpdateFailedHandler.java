package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;

import app.reader.oOOOo0oo;
import app.reader.oOOOoO;

/**
 * Status code and message are ignored. Only the subtitle changes, with no toast even on a manual
 * check.
 */
public final class UpdateFailedHandler extends LambdaBase implements oOOOo0oo<Integer, String, oOOOoO> {
    public final UpdateCheckCallback callback;

    public UpdateFailedHandler(UpdateCheckCallback callback) {
        super(2);
        this.callback = callback;
    }

    @Override
    public oOOOoO a(Integer statusCode, String message) {
        callback.fragment.getUpdateItem().setSubtitle("检查更新失败");
        return oOOOoO.a;
    }
}
