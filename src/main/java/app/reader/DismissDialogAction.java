/*
 * Button click handler for a message dialog: it cancels the dialog and clears the first-time
 * book-shot tip flag, which SaveBookShotAction checks before opening the tip again.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

public final class DismissDialogAction implements Function1<View, Unit> {

    private final MessageDialog dialog;

    public DismissDialogAction(MessageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void onDismissClicked(View it) {
        this.dialog.cancel();
        AppSettings.setFirstTipBookShot(false);
    }



    @Override
    public Unit invoke(View p1) {
        onDismissClicked(p1);
        return Unit.INSTANCE;
    }
}
