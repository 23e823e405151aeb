/*
 * A stateless action that cancels whatever ResizableDialog it receives. Its single INSTANCE is one
 * of the two dialog actions the coin entry in MineFragment passes to showConfirmDialog.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;


public final class DialogDismissAction extends Lambda<Unit> implements Function1<ResizableDialog, Unit> {
    public DialogDismissAction() {
        // Lambda's arity argument, 1, matches the single parameter of Function1.
        super(1);
    }

    public static final DialogDismissAction INSTANCE = new DialogDismissAction();

    @Override
    public Unit invoke(ResizableDialog o) {
        a(o);
        return Unit.INSTANCE;
    }

    public final void a(ResizableDialog dialog) {
        dialog.cancel();
    }
}
