/*
 * Shared action that clears SyncManager's in-progress flag. UploadSyncRequest registers it as the
 * Poster's dismiss callback, matching the flag that requestSync sets before launch.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetSyncFlagOnUploadAction extends LambdaBase<Unit> implements Function0<Unit> {
    public static final ResetSyncFlagOnUploadAction INSTANCE = new ResetSyncFlagOnUploadAction();

    public ResetSyncFlagOnUploadAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        resetSyncFlag();
        return Unit.INSTANCE;
    }

    public final void resetSyncFlag() {
        SyncManager.setSyncInProgress(SyncManager.instance, false);
    }
}
