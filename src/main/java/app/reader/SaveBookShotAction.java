/*
 * Saves a screenshot of the current reader page to a fixed file in the global directory and
 * confirms it with a toast. While the first-tip flag is set, it also opens the cache tip dialog
 * first; that dialog's button clears the flag, so the tip stops appearing.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.torsazo.purereader.widget.reader.ReaderFrameView;

public final class SaveBookShotAction implements Function0<Unit> {

    public final static SaveBookShotAction instance = new SaveBookShotAction();

    public void saveBookShot() {
        if (AppSettings.isFirstTipBookShot()) {
            ReaderFrameView view = ReaderController.instance.getReaderView();
            if (view != null) {
                DialogsKt.dialogFromView(view, ShowCacheTipAction.instance);
            }
        }
        ReaderFrameView view = ReaderController.instance.getReaderView();
        if (view != null) {
            // The file name never changes, so each save overwrites the previous snapshot, as the
            // tip text tells the user.
            view.saveScreenshot(true, ReaderDataManager.getGlobalDir() + "book_shot.shot");
        }
        ReaderController.instance.showReaderMessage("已保存书本小部件快照");
    }

    @Override
    public Unit invoke() {
        saveBookShot();
        return Unit.INSTANCE;
    }
}
