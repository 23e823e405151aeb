package com.torsazo.purereader.activity.web;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

import app.reader.ToastHelper;

public final class DownloadErrorHandler extends oOOOooOo implements oOOOo0Oo<Throwable, oOOOoO> {
    public static final DownloadErrorHandler INSTANCE = new DownloadErrorHandler();

    public DownloadErrorHandler() {
        super(1);
    }

    public final void invoke(Throwable it) {
        ToastHelper.showWarning("无法创建下载链接，请检查权限和设置");
    }

    @Override
    public oOOOoO a(Throwable it) {
        this.invoke(it);
        return oOOOoO.a;
    }
}
