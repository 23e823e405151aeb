/*
 * Second action of the update prompt in MainActivity. Unless the update is forced, it stores the
 * offered version as ignored in AppSettings2, closes the dialog and shows a toast. A forced update
 * leaves the dialog open and only tells the user to press the update button.
 */
package com.torsazo.purereader.activity.main;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.ResizableDialog;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.UpdateSettings;

/**
 * 是否忽略更新的操作
 */
public final class IgnoreUpdateAction extends LambdaBase implements Function1 {
    public static final IgnoreUpdateAction INSTANCE = new IgnoreUpdateAction();

    @Override
    public Object invoke(Object o) {
        invoke((ResizableDialog) o);
        return Unit.INSTANCE;
    }

    public final void invoke(ResizableDialog dialog) {
        if (!UpdateSettings.isForceUpdate()) {
            AppSettings2.setIgnoredVersion(UpdateSettings.getVersion());
            dialog.cancel();
            ToastHelper.showInfo("已忽略本次更新");
        } else {
            ToastHelper.showInfo("请点击“立即更新”");
        }
    }

    public IgnoreUpdateAction() {
        super(1);
    }
}
