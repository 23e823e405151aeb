/*
 * Configures a Poster for an app_info request under the system path, with device info, two extra
 * parameters and three callbacks whose bodies are empty. MainActivity hands the shared INSTANCE to
 * RequestHelperKt.launchWithContext after a notice is confirmed, and only while online.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Pair;
import kotlin.TuplesKt;
import app.reader.Poster;
import kotlin.Unit;
import app.reader.ValueUtils;

/**
 * 应用数据的配置与上报
 */
public final class ConfigureAppInfoReport extends LambdaBase implements Function1 {
    public static final ConfigureAppInfoReport INSTANCE = new ConfigureAppInfoReport();

    @Override
    public Object invoke(Object o) {
        invoke((Poster) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Poster poster) {
        poster.setRequestPath("system", "app_info");
        poster.setIncludeDeviceInfo();
        Pair[] pairs = new Pair[2];
        pairs[0] = TuplesKt.to("type", 2);
        // ValueUtils.select gets the debug flag and the value 1, and a null result makes the
        // ABS_DTRC parameter 0.
        Integer integer = ValueUtils.select(Boolean.valueOf(ValueUtils.isDebugMode()), Integer.valueOf(1));
        pairs[1] = TuplesKt.to("ABS_DTRC", integer != null ? integer.intValue() : 0);
        poster.setExtraParams(pairs);
        poster.setSuccessCallback(EmptyStringCallback.INSTANCE);
        poster.setFailureCallback(EmptyIntStringCallback.INSTANCE);
        poster.setMessageCallback(EmptyStringHandler.INSTANCE);
    }

    public ConfigureAppInfoReport() {
        super(1);
    }
}
