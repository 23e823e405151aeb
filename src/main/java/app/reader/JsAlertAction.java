/*
 * Configures a MessageDialog for a page's JavaScript alert: it shows the page's message with a
 * single positive button at the bottom in a horizontal layout, and turns off cancelling.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.webkit.JsResult;


public final class JsAlertAction extends Lambda<Unit> implements Function1<MessageDialog, Unit> {
    public final String message;
    public final JsResult result;

    @Override
    public Unit invoke(final MessageDialog dialog) {
        dialog.setMessage(message);
        dialog.setPositiveClickListener(view -> {
            dialog.cancel();
            // Because onJsAlert returned true, the WebView waits until this JsResult is answered;
            // confirm lets the page's alert call return.
            result.confirm();
            return Unit.INSTANCE;
        });
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.disableCancel();
        return Unit.INSTANCE;
    }

    public JsAlertAction(String message, JsResult result) {
        super(1);
        this.message = message;
        this.result = result;
    }
}
