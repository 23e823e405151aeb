/*
 * Shared no-op two-argument callback: invoke unboxes the Integer code and passes it with the
 * message to the empty handleError, then returns Unit. CrashActivity registers INSTANCE as its
 * failure callback.
 */
package com.torsazo.purereader.crash;

import kotlin.jvm.functions.Function2;
import app.reader.LambdaBase;
import kotlin.Unit;

/**
 * 继承 {@link LambdaBase}
 * <br/>
 * <br/>实现方法 {@link #handleError(int, String)}
 * <br/>
 * <br/>不做任何处理的回调
 */
public final class CrashEmptyIntStringHandler extends LambdaBase<Unit> implements Function2<Integer, String, Unit> {

    public static final CrashEmptyIntStringHandler INSTANCE = new CrashEmptyIntStringHandler();

    public CrashEmptyIntStringHandler() {
        super(2);
    }

    @Override
    public Unit invoke(Integer code, String message) {
        // A null code throws NullPointerException here at intValue.
        handleError(code.intValue(), message);
        return Unit.INSTANCE;
    }

    /**
     * 空方法
     */
    public final void handleError(int code, String message) {

    }
}
