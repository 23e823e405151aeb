/*
 * Result callback that syncIfNeeded uses for the first, download-direction sync. On success it
 * asks AccountManager to open the main activity cards; a failure does nothing.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SyncDoneCallback extends LambdaBase<Unit> implements Function2<Boolean, String, Unit> {
    public static final SyncDoneCallback INSTANCE = new SyncDoneCallback();

    public SyncDoneCallback() {
        super(2);
    }

    @Override
    public Unit invoke(Boolean p1, String p2) {
        boolean complete = p1.booleanValue();
        String message = p2;
        onResult(complete, message);
        return Unit.INSTANCE;
    }

    public final void onResult(boolean complete, String message) {
        if (complete) {
            AccountManager.INSTANCE.openMainActivityCards();
        }
    }
}
