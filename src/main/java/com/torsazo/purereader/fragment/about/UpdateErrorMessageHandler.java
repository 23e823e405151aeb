package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

/**
 * Like UpdateFailedHandler, drops the received text and only marks the update item as failed.
 */
public final class UpdateErrorMessageHandler extends LambdaBase implements oOOOo0Oo<String, oOOOoO> {
    public final UpdateCheckCallback callback;

    public UpdateErrorMessageHandler(UpdateCheckCallback callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public oOOOoO a(String ex) {
        callback.fragment.getUpdateItem().setSubtitle("检查更新失败");
        return oOOOoO.a;
    }
}
