/*
 * Sets up the update request that RequestHelperKt.launchFromFragment hands over as a Poster: the
 * system/app_info path, device info, and an extra type parameter of 1. It registers three result
 * handlers, each holding this object, so they can reach the fragment and the forceCheck flag.
 */
package com.torsazo.purereader.fragment.about;

import app.reader.LambdaBase;
import kotlin.TuplesKt;
import app.reader.Poster;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class UpdateCheckCallback extends LambdaBase<Unit> implements Function1<Poster, Unit> {
    public final AboutFragment fragment;
    /**
     * True only for checks started by tapping the update row. The handlers read it to decide
     * whether to toast or open the new-version dialog.
     */
    public final boolean forceCheck;

    public UpdateCheckCallback(AboutFragment fragment, boolean force) {
        super(1);
        this.fragment = fragment;
        this.forceCheck = force;
    }

    @Override
    public Unit invoke(Poster poster) {
        poster.setRequestPath("system", "app_info");
        poster.setIncludeDeviceInfo();
        poster.setExtraParams(TuplesKt.to("type", 1));
        // The success handler also keeps the poster, because the response body is decoded later
        // with parseCode and parseMessage.
        poster.setSuccessCallback(new UpdateInfoHandler(this, poster));
        poster.setFailureCallback(new UpdateFailedHandler(this));
        poster.setMessageCallback(new UpdateErrorMessageHandler(this));
        return Unit.INSTANCE;
    }
}
