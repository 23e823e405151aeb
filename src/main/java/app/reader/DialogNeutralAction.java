package app.reader;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Shared stateless listener. It cancels the dialog it receives, the same as the dismiss action.
 */
public final class DialogNeutralAction extends oOOOooOo implements oOOOo0Oo<ActionDialog, oOOOoO> {
    public DialogNeutralAction() {
        super(1);
    }

    public static final DialogNeutralAction INSTANCE = new DialogNeutralAction();

    @Override
    public Object a(Object o) {
        a((ActionDialog) o);
        return oOOOoO.a;
    }

    public final void a(ActionDialog dialog) {
        dialog.cancel();
    }
}
