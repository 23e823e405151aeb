/*
 * Shared action that clears SyncManager's in-progress flag. DownloadSyncRequest registers it as
 * the Poster's dismiss callback so that a new sync can start afterwards.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetSyncFlagAction extends LambdaBase<Unit> implements Function0<Unit> {
    public static final ResetSyncFlagAction INSTANCE = new ResetSyncFlagAction();

    public ResetSyncFlagAction() {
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
