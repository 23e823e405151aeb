/*
 * Two-argument callback that discards the integer code and the string it receives and returns
 * Unit; ConfigureAppInfoReport installs the shared INSTANCE as its request's failure callback.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function2;
import app.reader.LambdaBase;
import kotlin.Unit;

/**
 * 语句和下标为空回调
 */
public final class EmptyIntStringCallback extends LambdaBase implements Function2 {
    public static final EmptyIntStringCallback INSTANCE = new EmptyIntStringCallback();

    @Override
    public Object invoke(Object o, Object o1) {
        invoke(((Number) o).intValue(), (String) o1);
        return Unit.INSTANCE;
    }

    public EmptyIntStringCallback() {
        super(2);
    }

    public final void invoke(int errorCode, String message) {}
}
