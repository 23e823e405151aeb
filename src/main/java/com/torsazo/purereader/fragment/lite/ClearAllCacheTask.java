/*
 * Zero-argument Kotlin function that clears the app cache through FileUtilsKt.clearAppCache and
 * then sets a result on the ProgressTask it was built with. The storage screen hands it to that
 * ProgressTask through setTask.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.FileUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.ProgressTask;
import kotlin.Unit;

public final class ClearAllCacheTask extends Lambda<Unit> implements Function0<Unit> {
    public final ProgressTask progressTask;

    @Override
    public Unit invoke() {
        clearAllCache();
        return Unit.INSTANCE;
    }

    public final void clearAllCache() {
        FileUtilsKt.clearAppCache();
        progressTask.setResult("");
    }

    public ClearAllCacheTask(ProgressTask progressTask) {
        super(0);
        this.progressTask = progressTask;
    }
}
