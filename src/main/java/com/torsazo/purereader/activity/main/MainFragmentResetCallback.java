/*
 * Zero-argument callback whose run does nothing; MainActivity.refreshHomeSwitch hands the shared
 * INSTANCE to ShelfFragment.callResetAsync as the completion action.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function0;
import app.reader.LambdaBase;
import kotlin.Unit;

/**
 * 主页书架界面复位回调
 */
public final class MainFragmentResetCallback extends LambdaBase implements Function0 {
    public static final MainFragmentResetCallback INSTANCE = new MainFragmentResetCallback();

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public MainFragmentResetCallback() {
        super(0);
    }

    public final void run() {}
}
