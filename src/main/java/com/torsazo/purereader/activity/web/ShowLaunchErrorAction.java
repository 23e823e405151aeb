package com.torsazo.purereader.activity.web;

import app.reader.ToastHelper;
import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Shared handler for failed external launches. It shows one fixed alert and does not use the
 * Throwable's details.
 */
public final class ShowLaunchErrorAction extends oOOOooOo implements oOOOo0Oo {
    public static final ShowLaunchErrorAction INSTANCE = new ShowLaunchErrorAction();

    public ShowLaunchErrorAction() {
        super(1);
    }

    @Override
    public Object a(Object obj) {
        onLaunchFailed((Throwable) obj);
        return oOOOoO.a;
    }

    public final void onLaunchFailed(Throwable e) {
        ToastHelper.showAlert("启动 App 失败");
    }
}
