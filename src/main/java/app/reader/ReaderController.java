package app.reader;

import kotlin.Unit;

import com.torsazo.purereader.activity.reader.ReaderActivity;
import com.torsazo.purereader.widget.reader.ReaderFrameView;

/**
 * Singleton whose state is static, so every caller shares one reader view and one copy text.
 */
public final class ReaderController {
    public static final ReaderController instance = new ReaderController();

    public static ReaderFrameView readerView;
    public static String copyText = "";

    public final ReaderFrameView getReaderView() {
        return readerView;
    }

    public final void setReaderView(final ReaderFrameView value) {
        readerView = value;
    }

    public final void setCopyText(final String value) {
        copyText = value;
    }

    /**
     * All the reader queries below return false when no reader view is set.
     */
    public final boolean isReaderReady() {
        final ReaderFrameView item = readerView;
        return item != null ? item.isReady() : false;
    }

    public final boolean isReaderBusy() {
        final ReaderFrameView item = readerView;
        return item != null ? item.isBusy() : false;
    }

    public final boolean isCurrentPageMarked() {
        final ReaderFrameView item = readerView;
        return item != null ? item.getCurrentPageIsMark$app_release() : false;
    }

    /**
     * Passes a 500 interval and the book-shot save action to the throttle helper.
     */
    public final boolean isClickAllowed() {
        return ValueUtils.runThrottled(500L, SaveBookShotAction.instance);
    }

    public final void setPreloadOk(final boolean value) {
        final ReaderFrameView item = readerView;
        if (item != null) {
            item.setPreloadOk$app_release(value);
        }
    }

    /**
     * The "copied" message is shown whenever a reader view exists, even if its activity is null
     * and nothing was copied.
     */
    public final void copySelectedText() {
        final ReaderFrameView item = readerView;
        if (item != null) {
            final ReaderActivity activity = item.getReader$app_release();
            if (activity != null) {
                ValueUtils.copyToClipboard(activity, copyText);
            }
        }
        showReaderMessage("已复制");
    }

    public final void run() {
        showReaderMessage("即将支持，敬请期待");
    }

    public final void showComingSoonTip() {
        showReaderMessage("即将支持，敬请期待");
    }

    /**
     * Takes the copy text as it is now; later changes do not reach the opened dialog.
     */
    public final void showAddNoteDialog() {
        final String text = copyText;
        final ReaderFrameView readerView = getReaderView();
        if (readerView != null) {
            final ReaderActivity activity = readerView.getReader$app_release();
            if (activity != null) {
                DialogsKt.createDialog(activity, new AddNoteDialog(text));
            }
        }
    }

    /**
     * Returns Unit.INSTANCE when the toast was shown and null when no reader view is set.
     */
    public final Unit showReaderMessage(final String message) {
        final ReaderFrameView item = readerView;
        Unit element = null;
        if (item != null) {
            item.showToast(message);
            element = Unit.INSTANCE;
        }
        return element;
    }

    public final Unit refreshReader() {
        final ReaderFrameView item = readerView;
        Unit element = null;
        if (item != null) {
            item.refresh();
            element = Unit.INSTANCE;
        }
        return element;
    }

    /**
     * Acts through the main menu panel's toggleBookmark; nothing happens without a reader view or
     * panel.
     */
    public final void closeMainMenu() {
        final ReaderFrameView item = readerView;
        if (item != null) {
            ReaderControlPanel readerControlPanel = item.getMainMenu$app_release();
            if (readerControlPanel != null) {
                readerControlPanel.toggleBookmark();
            }
        }
    }
}
