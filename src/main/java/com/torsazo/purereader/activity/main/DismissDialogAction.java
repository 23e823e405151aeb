/*
 * Dialog action that only cancels the dialog it receives; the shared INSTANCE is the second action
 * of the notice dialog in MainActivity.checkAppUpdate.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.ResizableDialog;
import kotlin.Unit;

/**
 * 关闭消息对话框操作
 */
public final class DismissDialogAction extends LambdaBase implements Function1 {
    public static final DismissDialogAction INSTANCE = new DismissDialogAction();

    @Override
    public Object invoke(Object o) {
        invoke((ResizableDialog) o);
        return Unit.INSTANCE;
    }

    public final void invoke(ResizableDialog dialog) {
        dialog.cancel();
    }

    public DismissDialogAction() {
        super(1);
    }
}
