/*
 * One-argument callback that discards the string it receives and returns Unit;
 * ConfigureAppInfoReport installs the shared INSTANCE as its request's message callback.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

/**
 * 语句为空处理
 */
public final class EmptyStringHandler extends LambdaBase implements Function1 {
    public static final EmptyStringHandler INSTANCE = new EmptyStringHandler();

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    public EmptyStringHandler() {
        super(1);
    }

    public final void invoke(String responseMessage) {}
}
