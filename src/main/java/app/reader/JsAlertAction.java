package app.reader;

import android.webkit.JsResult;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Dialog for a page alert. Its only button closes the dialog and confirms the JsResult, so the
 * page can continue.
 */
public final class JsAlertAction extends oOOOooOo implements oOOOo0Oo<MessageDialog, oOOOoO> {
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
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        // With cancel disabled, the button is the way the dialog closes, and the result gets
        // answered there.
        dialog.disableCancel();
        return oOOOoO.a;
    }

    public JsAlertAction(String message, JsResult result) {
        super(1);
        this.message = message;
        this.result = result;
    }
}
