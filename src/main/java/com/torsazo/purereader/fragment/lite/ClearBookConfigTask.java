/*
 * Zero-argument Kotlin function that deletes the config directory recursively, calls
 * ensureDirectories, then sets a result on its ProgressTask. Book records and the books directory
 * are left untouched, so the shelf keeps its entries.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.io.FilesKt;
import app.reader.FileUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.ProgressTask;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class ClearBookConfigTask extends Lambda<Unit> implements Function0<Unit> {
    public final ProgressTask progressTask;

    @Override
    public Unit invoke() {
        clearBookConfigData();
        return Unit.INSTANCE;
    }

    public final void clearBookConfigData() {
        FilesKt.deleteRecursively(FileUtilsKt.toFile(ReaderDataManager.getConfigDir()));
        ReaderDataManager.ensureDirectories();
        progressTask.setResult("");
    }

    public ClearBookConfigTask(ProgressTask progressTask) {
        super(0);
        this.progressTask = progressTask;
    }
}
