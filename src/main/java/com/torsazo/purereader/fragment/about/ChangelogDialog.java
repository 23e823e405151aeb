/*
 * Fills an EditDialog with the current version's changelog text and a single close button, using
 * the same blur, bottom gravity, horizontal layout and back-only cancel settings as the other
 * dialogs here. AboutFragment passes INSTANCE when the changelog row is tapped.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.EditDialog;
import app.reader.UpdateSettings;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Stateless, so one shared INSTANCE serves every open. The message is whatever
 * UpdateSettings.getNowVerUpdateInfo() returns.
 */
public final class ChangelogDialog extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {

    public static final ChangelogDialog INSTANCE = new ChangelogDialog();

    public ChangelogDialog() {
        // The 1 passed up matches the single parameter of invoke, just as the Function0 and
        // Function2 classes here pass 0 and 2.
        super(1);
    }

    @Override
    public Unit invoke(EditDialog dialog) {
        dialog.setTitle("当前版本更新日志");
        dialog.setMessage(UpdateSettings.getNowVerUpdateInfo());
        dialog.setPositiveText("关闭");
        dialog.setBlurEnabled();
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.setCancelOnBackOnly();
        return Unit.INSTANCE;
    }
}
