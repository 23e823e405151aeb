package app.reader;

import kotlin.Unit;

/**
 * Callback for the first automatic download. It opens the main activity cards only on success and
 * ignores the message.
 */
public final class SyncDoneCallback extends LambdaBase implements Action2<Boolean, String, Unit> {
    public static final SyncDoneCallback INSTANCE = new SyncDoneCallback();

    public SyncDoneCallback() {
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
        if (complete) {
            AccountManager.INSTANCE.openMainActivityCards();
        }
    }
}
