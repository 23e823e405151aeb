/*
 * Configures a MessageDialog for a page's JavaScript confirm. It shows the message at the bottom
 * with positive and negative buttons and turns off cancelling.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.webkit.JsResult;


public final class JsConfirmAction extends Lambda<Unit> implements Function1<MessageDialog, Unit> {
    public final String message;
    public final JsResult result;

    @Override
    public Unit invoke(final MessageDialog dialog) {
        dialog.setMessage(message);
        dialog.setPositiveClickListener(view -> {
            dialog.cancel();
            // Confirming makes the page's confirm call return true.
            result.confirm();
            return Unit.INSTANCE;
        });
        dialog.setNegativeClickListener(view -> {
            dialog.cancel();
            // Cancelling makes the page's confirm call return false; either button answers the
            // JsResult the WebView is waiting on.
            result.cancel();
            return Unit.INSTANCE;
        });
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.disableCancel();
        return Unit.INSTANCE;
    }

    public JsConfirmAction(String message, JsResult result) {
        super(1);
        this.message = message;
        this.result = result;
    }
}
