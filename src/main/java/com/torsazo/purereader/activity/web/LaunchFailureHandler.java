package com.torsazo.purereader.activity.web;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

import app.reader.ToastHelper;

public final class LaunchFailureHandler extends oOOOooOo implements oOOOo0Oo<Throwable, oOOOoO> {
    public static final LaunchFailureHandler INSTANCE = new LaunchFailureHandler();

    public LaunchFailureHandler() {
        super(1);
    }

    public final void invoke(Throwable it) {
        ToastHelper.showWarning("启动 App 失败");
    }

    @Override
    public oOOOoO a(Throwable it) {
        this.invoke(it);
        return oOOOoO.a;
    }
}
