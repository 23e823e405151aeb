/*
 * Shared Throwable callback that ignores the error and shows one fixed warning toast.
 * shouldOverrideUrlLoading passes INSTANCE to TaskRunner.execute when it hands a non-http link to
 * an external app.
 */
package com.torsazo.purereader.activity.web;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.reader.LambdaBase;

import app.reader.ToastHelper;

public final class LaunchFailureHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
    public static final LaunchFailureHandler INSTANCE = new LaunchFailureHandler();

    public LaunchFailureHandler() {
        super(1);
    }

    public final void onInvoke(Throwable it) {
        ToastHelper.showWarning("启动 App 失败");
    }

    @Override
    public Unit invoke(Throwable it) {
        this.onInvoke(it);
        return Unit.INSTANCE;
    }
}
