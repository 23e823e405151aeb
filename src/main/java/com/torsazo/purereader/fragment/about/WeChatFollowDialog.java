/*
 * Builds a dialog that explains how to find the app's public account, using a search term made
 * from AppConfig.getAppName() followed by "APP". The positive button gets a WeChatLaunchClick
 * bound to this dialog, and the negative button only cancels.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.AppConfig;
import app.reader.LambdaBase;
import app.reader.EditDialog;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class WeChatFollowDialog extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
    public static final WeChatFollowDialog INSTANCE = new WeChatFollowDialog();

    public WeChatFollowDialog() {
        super(1);
    }

    @Override
    public Unit invoke(EditDialog dialog) {
        dialog.setTitle("如何关注公众号");
        dialog.setMessage("打开微信，在公众号中搜索“" + AppConfig.getAppName() + "APP”，即可关注我们的公众号。");
        dialog.setPositiveButton("打开微信", new WeChatLaunchClick(dialog));
        dialog.setNegativeToCancel();
        return Unit.INSTANCE;
    }
}
