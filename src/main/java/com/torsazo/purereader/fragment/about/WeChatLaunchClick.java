package com.torsazo.purereader.fragment.about;

import android.view.View;

import app.reader.ActionHolder;
import app.reader.LambdaBase;
import app.reader.MessageDialog;
import app.reader.TaskRunner;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

public final class WeChatLaunchClick extends LambdaBase implements oOOOo0Oo<View, oOOOoO> {
    public final MessageDialog dialog;

    public WeChatLaunchClick(MessageDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public oOOOoO a(View view) {
        // Cancels the follow dialog before WeChat is launched.
        dialog.cancel();
        TaskRunner.run(new ActionHolder(() -> {
                    // getLaunchIntentForPackage returns null when WeChat is absent. The failed
                    // start that follows is caught and shown by WeChatErrorToast.
                    dialog.getHostActivity().startActivity(dialog.getHostActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                    return oOOOoO.a;
                }),
                WeChatErrorToast.INSTANCE);
        return oOOOoO.a;
    }
}
