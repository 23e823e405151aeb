package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.ToastHelper;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

/**
 * Shared handler for a failed WeChat launch; the throwable is ignored and one fixed alert is
 * shown.
 */
public final class WeChatErrorToast extends LambdaBase implements oOOOo0Oo<Throwable, oOOOoO> {
    public static final WeChatErrorToast INSTANCE = new WeChatErrorToast();

    public WeChatErrorToast() {
        super(1);
    }

    @Override
    public oOOOoO a(Throwable throwable) {
        ToastHelper.showAlert("没有安装微信或没有启动微信的权限");
        return oOOOoO.a;
    }
}
