/*
 * Shared Function1 used as the failure handler when an external app cannot be launched; it shows a
 * fixed alert toast and ignores the Throwable it receives.
 */
package com.torsazo.purereader.activity.web;

import app.reader.ToastHelper;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.reader.LambdaBase;

public final class ShowLaunchErrorAction extends LambdaBase implements Function1 {
    /**
     * The action holds no state, so this one object serves every failed launch.
     */
    public static final ShowLaunchErrorAction INSTANCE = new ShowLaunchErrorAction();

    public ShowLaunchErrorAction() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        onLaunchFailed((Throwable) obj);
        return Unit.INSTANCE;
    }

    public final void onLaunchFailed(Throwable e) {
        ToastHelper.showAlert("启动 App 失败");
    }
}
