/*
 * A Throwable handler that ignores the error's details and shows one generic warning toast.
 * UpdateErrorAction gives INSTANCE to TaskRunner.run as the failure handler when it runs
 * NewVersionAction.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.ToastHelper;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ErrorToastHandler extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
    public static final ErrorToastHandler INSTANCE = new ErrorToastHandler();

    public ErrorToastHandler() {
        super(1);
    }

    @Override
    public Unit invoke(Throwable throwable) {
        ToastHelper.showWarning("发生错误");
        return Unit.INSTANCE;
    }
}
