/*
 * The failure handler for the join-group entry in AboutFragment's contact dialog. Whatever was
 * thrown, it shows one alert toast saying the join request failed, likely because the app is not
 * installed or cannot be started.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import app.reader.ToastHelper;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class QqGroupErrorToast extends LambdaBase<Unit> implements Function1<Throwable, Unit> {

    public static final QqGroupErrorToast INSTANCE = new QqGroupErrorToast();

    public QqGroupErrorToast() {
        super(1);
    }

    @Override
    public Unit invoke(Throwable throwable) {
        ToastHelper.showAlert("发起加群申请失败，你可能没有安装QQ或者没有启动QQ的权限");
        return Unit.INSTANCE;
    }
}
