/*
 * Shared Function0 that reapplies all settings to the current reader view and does nothing when
 * none is registered. It is used as the cancel callback of the book-shot tip dialog.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.torsazo.purereader.widget.reader.ReaderFrameView;

/**
 * It behaves the same as ReloadReaderAction; the two are kept as separate singletons for different
 * dialogs.
 */
public final class RefreshReaderAction implements Function0<Unit> {

    public final static RefreshReaderAction instance = new RefreshReaderAction();

    public void refreshView() {
        ReaderFrameView view = ReaderController.instance.getReaderView();
        if (view != null) {
            view.applyAllSettings();
        }
    }


    @Override
    public Unit invoke() {
        refreshView();
        return Unit.INSTANCE;
    }
}
