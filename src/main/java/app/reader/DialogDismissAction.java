package app.reader;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Shared stateless listener: cancels the dialog it receives, so its button only closes the dialog.
 */
public final class DialogDismissAction extends oOOOooOo implements oOOOo0Oo<ActionDialog, oOOOoO> {
    public DialogDismissAction() {
        super(1);
    }

    public static final DialogDismissAction INSTANCE = new DialogDismissAction();

    @Override
    public Object a(Object o) {
        a((ActionDialog) o);
        return oOOOoO.a;
    }

    public final void a(ActionDialog dialog) {
        dialog.cancel();
    }
}
