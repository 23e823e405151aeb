/*
 * Decodes a successful response body with the poster's parseCode and dispatches on the code. 1013
 * marks the row up to date, 1012 hands off to NewVersionAction, and any other code puts the parsed
 * message in the subtitle. Toasts appear only when forceCheck is set.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.ActionHolder;
import app.reader.LambdaBase;
import app.reader.TaskRunner;
import app.reader.ToastHelper;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class UpdateErrorAction extends LambdaBase<Unit> implements Function0<Unit> {
    public final UpdateInfoHandler infoHandler;
    public final String rawResponse;

    public UpdateErrorAction(UpdateInfoHandler infoHandler, String rawResponse) {
        super(0);
        this.infoHandler = infoHandler;
        this.rawResponse = rawResponse;
    }

    @Override
    public Unit invoke() {
        switch (infoHandler.poster.parseCode(rawResponse)) {
            // Already on the latest version
            case 1013:
                infoHandler.callback.fragment.getUpdateItem().setSubtitle("已是最新版本");
                if (infoHandler.callback.forceCheck)
                    ToastHelper.showError(infoHandler.poster.parseMessage(rawResponse));
                break;
            // A newer version is available
            case 1012:
                // The three-part message is parsed under a separate TaskRunner.run, so a failure
                // there shows ErrorToastHandler's warning instead of being dropped by the
                // IgnoreErrorHandler around this action.
                TaskRunner.run(new ActionHolder(new NewVersionAction(this)), ErrorToastHandler.INSTANCE);
                break;
            default:
                // Any code other than 1012 or 1013 ends here, and the server's message becomes the
                // row's subtitle as is.
                infoHandler.callback.fragment.getUpdateItem().setSubtitle(infoHandler.poster.parseMessage(rawResponse));
                if (infoHandler.callback.forceCheck)
                    ToastHelper.showInfo(infoHandler.poster.parseMessage(rawResponse));
                break;
        }
        return Unit.INSTANCE;
    }
}
