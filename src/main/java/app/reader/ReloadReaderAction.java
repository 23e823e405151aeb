/*
 * Shared Function0 that reapplies all settings to the current reader view and does nothing when
 * none is registered. It is used as the cancel callback of the add-note dialog.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.torsazo.purereader.widget.reader.ReaderFrameView;

public final class ReloadReaderAction implements Function0<Unit> {

    public final static ReloadReaderAction instance = new ReloadReaderAction();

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
