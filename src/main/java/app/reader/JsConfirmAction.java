package app.reader;

import android.webkit.JsResult;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Dialog for a page confirm. The positive button confirms the JsResult and the negative button
 * cancels it, giving the page true or false.
 */
public final class JsConfirmAction extends oOOOooOo implements oOOOo0Oo<MessageDialog, oOOOoO> {
    public final String message;
    public final JsResult result;

    @Override
    public oOOOoO a(final MessageDialog dialog) {
        dialog.setMessage(message);
        dialog.setPositiveClickListener(view -> {
            dialog.cancel();
            result.confirm();
            return oOOOoO.a;
        });
        dialog.setNegativeClickListener(view -> {
            dialog.cancel();
            result.cancel();
            return oOOOoO.a;
        });
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        // With cancel disabled, one of the two buttons closes the dialog and answers the result.
        dialog.disableCancel();
        return oOOOoO.a;
    }

    public JsConfirmAction(String message, JsResult result) {
        super(1);
        this.message = message;
        this.result = result;
    }
}
