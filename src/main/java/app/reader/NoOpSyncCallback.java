package app.reader;

import kotlin.Unit;

/**
 * Callback for automatic uploads. Both result and message are discarded, so failures are not
 * shown.
 */
public final class NoOpSyncCallback extends LambdaBase implements Action2<Boolean, String, Unit> {
    public static final NoOpSyncCallback INSTANCE = new NoOpSyncCallback();

    public NoOpSyncCallback() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        boolean complete = ((Boolean) p1).booleanValue();
        String message = (String) p2;
        onResult(complete, message);
        return Unit.INSTANCE;
    }

    public final void onResult(boolean complete, String message) {
    }
}
