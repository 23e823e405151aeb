/*
 * One-argument callback that discards the string it receives and returns Unit;
 * ConfigureAppInfoReport installs the shared INSTANCE as its request's success callback.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

/**
 * 语句为空回调
 */
public final class EmptyStringCallback extends LambdaBase implements Function1 {
    public static final EmptyStringCallback INSTANCE = new EmptyStringCallback();

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    public EmptyStringCallback() {
        super(1);
    }

    public final void invoke(String message) {}
}
