/*
 * Dialog that runs the supplied callback each time dismiss is called, before the base dismissal.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.app.Dialog;
import android.content.Context;

public final class DismissCallbackDialog extends Dialog {

    public final Function0<Unit> onDismiss;

    public DismissCallbackDialog(final Context context, final Function0<Unit> onDismiss) {
        super(context);
        this.onDismiss = onDismiss;
    }

    @Override
    public void dismiss() {
        final var onDismiss = this.onDismiss;
        // The callback runs first, so it sees the dialog still showing; a null callback throws
        // here and the dialog stays open.
        onDismiss.invoke();
        super.dismiss();
    }
}
