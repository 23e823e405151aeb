/*
 * Base class for reader panels: keeps the frame view and routes view lookups, toasts, dialogs and
 * throttled click bindings through it. The view is stored in the constructor, so subclass field
 * initializers can already call findView.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.view.View;

import com.torsazo.purereader.activity.reader.ReaderActivity;
import com.torsazo.purereader.widget.reader.ReaderFrameView;

public class ReaderPanel {
    public final ReaderFrameView view;

    public ReaderPanel(ReaderFrameView view) {
        this.view = view;
    }

    public final ReaderFrameView getView() {
        return this.view;
    }

    /**
     * Takes the activity from the frame view on each call instead of caching it.
     */
    public final ReaderActivity getReaderActivity() {
        return this.view.getReader();
    }

    public final void showMessage(String message) {
        this.view.showToast(message);
    }

    /**
     * The generic cast is unchecked: a wrong view type only fails where the caller assigns the
     * result.
     */
    public final <T extends View> T findView(int id) {
        return this.view.findViewById(id);
    }

    /**
     * Hands block to the view-based confirm dialog helper, which configures an EditDialog, and
     * returns the dialog.
     */
    public final ResizableDialog createDialog(Function1<? super EditDialog, Unit> block) {
        return ViewDialogsKt.showConfirmDialogFromView(this.view, block);
    }

    /**
     * Runs the action when the frame view's child with this id is clicked (click throttled).
     */
    public final void runDelayed(int id, Function0<Unit> action) {
        ViewExtensionsKt.setChildDelayedClickListener(this.view, id, action);
    }
}
