/*
 * Handles the follow dialog's positive button. It cancels the dialog it holds, then asks the host
 * activity's package manager for the launch intent of one fixed package and starts it.
 */
package com.torsazo.purereader.fragment.about;

import android.view.View;

import app.reader.ActionHolder;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import app.reader.TaskRunner;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class WeChatLaunchClick extends LambdaBase<Unit> implements Function1<View, Unit> {
    public final EditDialog dialog;

    public WeChatLaunchClick(EditDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(View view) {
        dialog.cancel();
        // getLaunchIntentForPackage returns null when the package has no launchable entry. Any
        // failure to start is handed to WeChatErrorToast instead of escaping the click.
        TaskRunner.run(new ActionHolder(() -> {
                    dialog.getHostActivity().startActivity(dialog.getHostActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                    return Unit.INSTANCE;
                }),
                WeChatErrorToast.INSTANCE);
        return Unit.INSTANCE;
    }
}
