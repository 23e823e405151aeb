/*
 * The message callback registered by UpdateCheckCallback. It ignores the string it receives and
 * sets the update row's subtitle to the check-failed text, with no toast even for a forced check.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class UpdateErrorMessageHandler extends LambdaBase<Unit> implements Function1<String, Unit> {
    public final UpdateCheckCallback callback;

    public UpdateErrorMessageHandler(UpdateCheckCallback callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Unit invoke(String ex) {
        callback.fragment.getUpdateItem().setSubtitle("检查更新失败");
        return Unit.INSTANCE;
    }
}
