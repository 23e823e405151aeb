package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.ToastHelper;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;

/**
 * Shared stateless handler: shows one generic warning toast and drops the throwable's details.
 */
public final class ErrorToastHandler extends LambdaBase implements oOOOo0Oo<Throwable, oOOOoO> {
    public static final ErrorToastHandler INSTANCE = new ErrorToastHandler();

    public ErrorToastHandler() {
        super(1);
    }

    @Override
    public oOOOoO a(Throwable throwable) {
        ToastHelper.showWarning("发生错误");
        return oOOOoO.a;
    }
}
