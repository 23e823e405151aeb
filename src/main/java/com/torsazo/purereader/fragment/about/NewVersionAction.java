/*
 * Handles the new-version code. It splits the parsed message into text, version name and download
 * URL, marks the update row as having a new version, and opens a NewVersionDialog only for
 * user-started checks. It reaches the poster, raw response, callback and fragment through the
 * UpdateErrorAction it holds.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import kotlin.text.StringsKt;
import app.reader.ViewDialogsKt;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class NewVersionAction extends LambdaBase<Unit> implements Function0<Unit> {
    public final UpdateErrorAction errorAction;

    public NewVersionAction(UpdateErrorAction errorAction) {
        super(0);
        this.errorAction = errorAction;
    }

    @Override
    public Unit invoke() {
        // The response message holds three parts separated by "|"
        String message = StringsKt.split(errorAction.infoHandler.poster.parseMessage(errorAction.rawResponse), new String[]{"|"}, false, 0).get(0);
        // Each part parses and splits the raw response again. A message with fewer than three
        // parts makes get throw before the subtitle changes, and UpdateErrorAction runs this
        // action under ErrorToastHandler.
        String versionName = StringsKt.split(errorAction.infoHandler.poster.parseMessage(errorAction.rawResponse), new String[]{"|"}, false, 0).get(1);
        String url = StringsKt.split(errorAction.infoHandler.poster.parseMessage(errorAction.rawResponse), new String[]{"|"}, false, 0).get(2);
        // The subtitle is set for both quiet and forced checks. Only the dialog below depends on
        // forceCheck.
        errorAction.infoHandler.callback.fragment.getUpdateItem().setSubtitle("有新版本可用");
        // The URL is passed before the version name, matching the order of NewVersionDialog's
        // constructor parameters.
        if (errorAction.infoHandler.callback.forceCheck)
            ViewDialogsKt.createDialogFromFragment(errorAction.infoHandler.callback.fragment, new NewVersionDialog(message, url, versionName));
        return Unit.INSTANCE;
    }
}
