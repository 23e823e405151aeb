package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.EditDialog;
import app.reader.UpdateSettings;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Bottom dialog offering the update. It is built per response because it carries the server's
 * message, download URL and version name.
 */
public final class NewVersionDialog extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
    public final String message;
    public final String downloadUrl;
    public final String versionName;

    public NewVersionDialog(String message, String downloadUrl, String versionName) {
        super(1);
        this.message = message;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
    }

    @Override
    public Unit invoke(EditDialog dialog) {
        dialog.setTitle("发现新版本");
        dialog.setMessage(message);
        dialog.setPositiveButton("立即更新", view -> {
            dialog.cancel();
            // The host activity is read from the dialog after cancel and passed on with the version
            // name, which names the saved file, and the URL.
            UpdateSettings.showUpdateDialog(dialog.getHostActivity(), versionName, downloadUrl);
            return Unit.INSTANCE;
        });
        dialog.setNegativeToCancel();
        dialog.setBlurEnabled();
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.setCancelOnBackOnly();
        return Unit.INSTANCE;
    }
}
