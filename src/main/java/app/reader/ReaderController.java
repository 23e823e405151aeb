/*
 * Static hub that dialogs and actions use to reach the one registered reader view and the last
 * copied text. Each method reads readerView once into a local. When no reader is registered it
 * does nothing, returns false or returns null, so setReaderView must come first for anything to
 * happen. copyText, set through setCopyText, feeds both the clipboard copy and the add-note
 * dialog.
 */
package app.reader;

import kotlin.Unit;

import com.torsazo.purereader.activity.reader.ReaderActivity;
import com.torsazo.purereader.widget.reader.ReaderFrameView;

public final class ReaderController {
    /**
     * The instance holds no state; calls through it such as instance.getReaderView() reach the
     * same static fields.
     */
    public static final ReaderController instance = new ReaderController();

    public static ReaderFrameView readerView;
    public static String copyText = "";

    public static ReaderFrameView getReaderView() {
        return readerView;
    }

    public static void setReaderView(final ReaderFrameView value) {
        readerView = value;
    }

    public static void setCopyText(final String value) {
        copyText = value;
    }

    public static boolean isReaderReady() {
        final ReaderFrameView item = readerView;
        return item != null ? item.getPreloadOk() : false;
    }

    public static boolean isReaderBusy() {
        final ReaderFrameView item = readerView;
        // Busy means a menu is open, which is the negation of isNoMenuOpen; with no reader it
        // reports not busy.
        return item != null ? !item.isNoMenuOpen() : false;
    }

    public static boolean isCurrentPageMarked() {
        final ReaderFrameView item = readerView;
        return item != null ? item.getCurrentPageIsMark() : false;
    }

    public static boolean isClickAllowed() {
        // Delegates to ValueUtils.runThrottled with a 500 ms window and the book-shot save action,
        // and returns whatever flag that helper gives.
        return ValueUtils.runThrottled(500L, SaveBookShotAction.instance);
    }

    public static void setPreloadOk(final boolean value) {
        final ReaderFrameView item = readerView;
        if (item != null) {
            item.setPreloadOk(value);
        }
    }

    public static void copySelectedText() {
        final ReaderFrameView item = readerView;
        if (item != null) {
            final ReaderActivity activity = item.getReader();
            if (activity != null) {
                ValueUtils.copyToClipboard(activity, copyText);
            }
        }
        // The toast goes out whether or not an activity was found; with no reader view at all,
        // showReaderMessage shows nothing.
        showReaderMessage("已复制");
    }

    public static void showComingSoon() {
        showReaderMessage("即将支持，敬请期待");
    }

    public static void showComingSoonTip() {
        showReaderMessage("即将支持，敬请期待");
    }

    public static void showAddNoteDialog() {
        // The text is captured now, so a later setCopyText does not change the text handed to the
        // dialog.
        final String text = copyText;
        final ReaderFrameView readerView = getReaderView();
        if (readerView != null) {
            final ReaderActivity activity = readerView.getReader();
            if (activity != null) {
                ViewDialogsKt.createDialog(activity, new AddNoteDialog(text));
            }
        }
    }

    /**
     * After the large-image viewer closes, the reader hides the system bars again.
     */
    public static void onImageViewerDismiss() {
        final ReaderFrameView item = readerView;
        if (item != null) {
            item.restoreSystemBars();
        }
    }

    /**
     * Returns Unit when a toast was shown and null when no reader is registered, so callers can
     * tell the two apart.
     */
    public static Unit showReaderMessage(final String message) {
        final ReaderFrameView item = readerView;
        Unit element = null;
        if (item != null) {
            item.showToast(message);
            element = Unit.INSTANCE;
        }
        return element;
    }

    public static Unit refreshReader() {
        final ReaderFrameView item = readerView;
        Unit element = null;
        if (item != null) {
            item.applyAllSettings();
            element = Unit.INSTANCE;
        }
        return element;
    }

    public static void closeMainMenu() {
        final ReaderFrameView item = readerView;
        if (item != null) {
            ReaderControlPanel readerControlPanel = item.getMainMenu();
            if (readerControlPanel != null) {
                // This only calls toggleBookmark on the main menu panel, and only when both the
                // reader and its panel exist.
                readerControlPanel.toggleBookmark();
            }
        }
    }
}
