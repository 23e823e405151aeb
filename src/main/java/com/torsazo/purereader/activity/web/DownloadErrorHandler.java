/*
 * Shared Throwable callback that ignores the error it receives and shows one fixed warning toast.
 * The comment page's download listener passes INSTANCE to TaskRunner.execute together with the
 * action that opens the download URL.
 */
package com.torsazo.purereader.activity.web;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.reader.LambdaBase;

import app.reader.ToastHelper;

public final class DownloadErrorHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
    public static final DownloadErrorHandler INSTANCE = new DownloadErrorHandler();

    public DownloadErrorHandler() {
        super(1);
    }

    public final void onInvoke(Throwable it) {
        ToastHelper.showWarning("无法创建下载链接，请检查权限和设置");
    }

    @Override
    public Unit invoke(Throwable it) {
        this.onInvoke(it);
        return Unit.INSTANCE;
    }
}
