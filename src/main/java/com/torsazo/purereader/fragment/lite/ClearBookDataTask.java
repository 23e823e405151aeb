/*
 * Zero-argument Kotlin function that deletes the books directory recursively, clears and saves the
 * book records, calls ensureDirectories, then sets a result on its ProgressTask. The config
 * directory and the caches are not touched.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.io.FilesKt;
import app.reader.FileUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.ProgressTask;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class ClearBookDataTask extends Lambda<Unit> implements Function0<Unit> {
    public final ProgressTask progressTask;

    @Override
    public Unit invoke() {
        clearBookData();
        return Unit.INSTANCE;
    }

    public final void clearBookData() {
        FilesKt.deleteRecursively(FileUtilsKt.toFile(ReaderDataManager.getBooksDir()));
        // Clearing before saving persists an empty record list that matches the deleted files.
        ReaderDataManager.getRecords().clear();
        ReaderDataManager.saveRecords();
        ReaderDataManager.ensureDirectories();
        progressTask.setResult("");
    }

    public ClearBookDataTask(ProgressTask progressTask) {
        super(0);
        this.progressTask = progressTask;
    }
}
