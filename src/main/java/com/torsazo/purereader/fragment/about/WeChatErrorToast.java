/*
 * The Throwable handler that WeChatLaunchClick passes to TaskRunner.run. Whatever was thrown, it
 * shows one alert toast saying the app is not installed or cannot be started.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.ToastHelper;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class WeChatErrorToast extends LambdaBase<Unit> implements Function1<Throwable, Unit> {
    public static final WeChatErrorToast INSTANCE = new WeChatErrorToast();

    public WeChatErrorToast() {
        super(1);
    }

    @Override
    public Unit invoke(Throwable throwable) {
        ToastHelper.showAlert("没有安装微信或没有启动微信的权限");
        return Unit.INSTANCE;
    }
}
