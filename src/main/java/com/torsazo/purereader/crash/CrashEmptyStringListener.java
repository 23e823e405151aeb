/*
 * Shared no-op single-argument callback: invoke passes the message to the empty handleMessage and
 * returns Unit. CrashActivity uses INSTANCE as its message callback, so request messages there are
 * ignored.
 */
package com.torsazo.purereader.crash;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

/**
 * 继承 {@link LambdaBase}
 * <br/>
 * <br/>实现方法 {@link #handleMessage(String)}
 * <br/>
 * <br/>不做任何处理的回调
 */
public final class CrashEmptyStringListener extends LambdaBase<Unit> implements Function1<String, Unit> {

    public static final CrashEmptyStringListener INSTANCE = new CrashEmptyStringListener();

    public CrashEmptyStringListener() {
        super(1);
    }

    @Override
    public Unit invoke(String message) {
        handleMessage(message);
        return Unit.INSTANCE;
    }

    /**
     * 空方法
     */
    public final void handleMessage(String message) {

    }
}
