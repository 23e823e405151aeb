/*
 * Shared no-op single-argument callback: invoke forwards the string to the empty handleLog and
 * returns Unit. CrashActivity registers INSTANCE as the success callback of its bug report
 * request.
 */
package com.torsazo.purereader.crash;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

/**
 * 继承 {@link LambdaBase}
 * <br/>
 * <br/>实现方法 {@link #handleLog(String)}
 * <br/>
 * <br/>不做任何处理的回调
 */
public final class CrashEmptyStringHandler extends LambdaBase<Unit> implements Function1<String, Unit> {

    public static final CrashEmptyStringHandler INSTANCE = new CrashEmptyStringHandler();

    public CrashEmptyStringHandler() {
        super(1);
    }

    @Override
    public Unit invoke(String log) {
        handleLog(log);
        return Unit.INSTANCE;
    }

    /**
     * 空方法
     */
    public final void handleLog(String log) {

    }
}
