/*
 * Zero-argument Kotlin function that wipes everything the reader stores. It deletes the books and
 * config directories recursively, empties and saves the record list, clears the app cache, calls
 * ensureDirectories, and finally sets a result on its ProgressTask.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.io.FilesKt;
import app.reader.FileUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.ProgressTask;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class ClearAllDataTask extends Lambda<Unit> implements Function0<Unit> {
    public final ProgressTask progressTask;

    @Override
    public Unit invoke() {
        clearAllData();
        return Unit.INSTANCE;
    }

    public final void clearAllData() {
        FilesKt.deleteRecursively(FileUtilsKt.toFile(ReaderDataManager.getBooksDir()));
        FilesKt.deleteRecursively(FileUtilsKt.toFile(ReaderDataManager.getConfigDir()));
        // Records are cleared in memory and then saved, so the persisted list matches the deleted
        // books directory instead of pointing at removed files.
        ReaderDataManager.getRecords().clear();
        ReaderDataManager.saveRecords();
        FileUtilsKt.clearAppCache();
        ReaderDataManager.ensureDirectories();
        progressTask.setResult("");
    }

    public ClearAllDataTask(ProgressTask progressTask) {
        super(0);
        this.progressTask = progressTask;
    }
}
