/*
 * Sync result callback that discards the outcome. syncIfNeeded passes its shared INSTANCE for the
 * uploads that follow the first sync.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NoOpSyncCallback extends LambdaBase<Unit> implements Function2<Boolean, String, Unit> {
    public static final NoOpSyncCallback INSTANCE = new NoOpSyncCallback();

    public NoOpSyncCallback() {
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
    }
}
