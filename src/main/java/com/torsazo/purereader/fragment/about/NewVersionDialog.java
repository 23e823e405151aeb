package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.MessageDialog;
import app.reader.UpdateSettings;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

/**
 * Bottom dialog offering the update. It is built per response because it carries the server's
 * message, download URL and version name.
 */
public final class NewVersionDialog extends LambdaBase implements oOOOo0Oo<MessageDialog, oOOOoO> {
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
    public oOOOoO a(MessageDialog dialog) {
        dialog.setTitle("发现新版本");
        dialog.setMessage(message);
        dialog.setPositiveButton("立即更新", view -> {
            dialog.cancel();
            // The host activity is read from the dialog after cancel and passed on with the URL
            // and version name.
            UpdateSettings.showUpdateDialog(dialog.getHostActivity(), downloadUrl, versionName);
            return oOOOoO.a;
        });
        dialog.setNegativeToCancel();
        dialog.setBlurEnabled();
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.setCancelOnBackOnly();
        return oOOOoO.a;
    }
}
