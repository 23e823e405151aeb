package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.MessageDialog;
import app.reader.UpdateSettings;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

/**
 * Stateless, so one shared INSTANCE serves every open. The message is whatever
 * UpdateSettings.getCurrentVersion() returns.
 */
public final class ChangelogDialog extends LambdaBase implements oOOOo0Oo<MessageDialog, oOOOoO> {

    public static final ChangelogDialog INSTANCE = new ChangelogDialog();

    public ChangelogDialog() {
        super(1);
    }

    @Override
    public oOOOoO a(MessageDialog dialog) {
        dialog.setTitle("当前版本更新日志");
        dialog.setMessage(UpdateSettings.getCurrentVersion());
        // Close button only; it does nothing beyond dismissing.
        dialog.setPositiveText("关闭");
        dialog.setBlurEnabled();
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.setCancelOnBackOnly();
        return oOOOoO.a;
    }
}
