/*
 * Cancels the ResizableDialog it receives, the same as DialogDismissAction. Its shared INSTANCE is
 * the other action that the coin entry's confirm dialog receives.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;


public final class DialogNeutralAction extends Lambda<Unit> implements Function1<ResizableDialog, Unit> {
    public DialogNeutralAction() {
        // Lambda's arity argument, 1, matches the single parameter of Function1.
        super(1);
    }

    public static final DialogNeutralAction INSTANCE = new DialogNeutralAction();

    @Override
    public Unit invoke(ResizableDialog o) {
        a(o);
        return Unit.INSTANCE;
    }

    public final void a(ResizableDialog dialog) {
        dialog.cancel();
    }
}
