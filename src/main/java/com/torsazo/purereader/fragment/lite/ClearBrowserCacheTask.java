/*
 * Zero-argument Kotlin function that calls FileUtilsKt.clearWebViewCache and then sets a result on
 * its ProgressTask. Unlike ClearAllCacheTask, it does not call clearAppCache.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.FileUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.ProgressTask;
import kotlin.Unit;

public final class ClearBrowserCacheTask extends Lambda<Unit> implements Function0<Unit> {
    public final ProgressTask progressTask;

    @Override
    public Unit invoke() {
        clearBrowserCache();
        return Unit.INSTANCE;
    }

    public final void clearBrowserCache() {
        FileUtilsKt.clearWebViewCache();
        progressTask.setResult("");
    }

    public ClearBrowserCacheTask(ProgressTask progressTask) {
        super(0);
        this.progressTask = progressTask;
    }
}
