/*
 * Adds, deletes and clears reading notes kept in ReaderDataManager's note list, and looks up note
 * categories by id or name. Adding requires a logged-in user; otherwise AccountManager is asked to
 * log in through MainActivity and nothing is saved. New notes go to index 0 with the current time
 * in milliseconds as their id. The list is saved right after each change. Deletion matches notes
 * by id.
 */
package app.reader;

import com.torsazo.purereader.activity.main.MainActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 文件包名：app.reader
 * 用途：笔记管理
 */
public final class NoteManager {
    public static final NoteManager INSTANCE = new NoteManager();

    /**
     * Adds a note with chapter index 0 and NoOpAction as the success callback.
     */
    public final void addNote(String bookName, String noteText) {
        addNoteWithCallback(bookName, 0, noteText, NoOpAction.INSTANCE);
    }

    /**
     * The limit check rejects only when the size is above 50, so at exactly 50 notes one more is
     * still added. onSuccess runs only when a note is actually added.
     */
    public final void addNoteWithCallback(String bookName, int chapterIndex, String noteText, Function0<Unit> onSuccess) {
        if (AccountManager.INSTANCE.isUserLoggedIn()) {
            if (ReaderDataManager.getNotes().size() > 50) {
                ToastHelper.showAlert("笔记数量已到上限 50 条");
            } else {
                // Notes created within the same millisecond get equal ids.
                long id = System.currentTimeMillis();
                // Inserting at 0 keeps the newest note first; this variant uses the fixed book id
                // "_0" because it has no BookRecord.
                ReaderDataManager.getNotes().add(0, new NoteData(
                        id, noteText, bookName, "_0", chapterIndex, DateUtils.getCurrentDateTime()
                ));
                ReaderDataManager.saveNotes();
                ToastHelper.showError("已添加到笔记");
                onSuccess.invoke();
            }
        } else {
            // When no user is logged in and no MainActivity is available, the call returns
            // silently.
            MainActivity mainActivity = AppHolder.getMainActivity();
            if (mainActivity != null) {
                AccountManager.INSTANCE.ensureLoggedIn(mainActivity);
            }
        }
    }

    /**
     * Same flow as addNoteWithCallback, but it takes the name and id from the BookRecord and has
     * no success callback.
     */
    public final void addNoteFromBook(BookRecord bookInfo, int chapterIndex, String noteText) {
        if (AccountManager.INSTANCE.isUserLoggedIn()) {
            if (ReaderDataManager.getNotes().size() > 50) {
                ToastHelper.showAlert("笔记数量已到上限 50 条");
            } else {
                long id = System.currentTimeMillis();
                ReaderDataManager.getNotes().add(0, new NoteData(
                        id, noteText, bookInfo.getName(), bookInfo.getBookId(), chapterIndex, DateUtils.getCurrentDateTime()
                ));
                ReaderDataManager.saveNotes();
                ToastHelper.showError("已添加到笔记");
            }
        } else {
            MainActivity mainActivity = AppHolder.getMainActivity();
            if (mainActivity != null) {
                AccountManager.INSTANCE.ensureLoggedIn(mainActivity);
            }
        }
    }

    /**
     * Linear scan of the categories; an empty list gives false.
     */
    public final boolean hasNoteCategoryId(int categoryId) {
        if (!ReaderDataManager.getNoteCategories().isEmpty()) {
            for (Object o : ReaderDataManager.getNoteCategories()) {
                ChapterName name = (ChapterName) o;
                if (name.getIndex() == categoryId) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final boolean hasNoteCategoryName(String categoryName) {
        if (!ReaderDataManager.getNoteCategories().isEmpty()) {
            for (Object o : ReaderDataManager.getNoteCategories()) {
                ChapterName name = (ChapterName) o;
                // Intrinsics.areEqual is null-safe, so a null name matches a null argument.
                if (Intrinsics.areEqual(name.getName(), categoryName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Draws from RangeProvider(1, 9999) and recurses until hasNoteCategoryId reports the id
     * unused; each collision adds one stack frame.
     */
    public final int generateUniqueId() {
        int id = TextUtils2.randomInRange(new RangeProvider(1, 9999));
        return hasNoteCategoryId(id) ? generateUniqueId() : id;
    }

    public final void deleteNote(NoteData noteData, Function0<Unit> onSuccess) {
        if (!ReaderDataManager.getNotes().isEmpty()) {
            int index = -1;
            int pos = 0;
            // The loop does not break, so with duplicate ids index ends at the last match. The
            // negative-index guard throws if the count wraps past Int.MAX_VALUE.
            for (Object o : ReaderDataManager.getNotes()) {
                int i = pos++;
                if (i < 0) {
                    CollectionsKt.throwCountOverflow();
                }
                if (((NoteData) o).getNoteId() == noteData.getNoteId()) {
                    index = i;
                }
            }

            // A missing note only shows an alert; the list is neither changed nor saved.
            if (index != -1) {
                ReaderDataManager.getNotes().remove(index);
                ReaderDataManager.saveNotes();
                ToastHelper.showError("已删除");
                onSuccess.invoke();
            } else {
                ToastHelper.showAlert("找不到这条笔记");
            }
        } else {
            ToastHelper.showInfo("笔记为空");
        }
    }

    /**
     * On an empty list only a toast is shown and onSuccess is not called.
     */
    public final void clearNotes(Function0<Unit> onSuccess) {
        if (!ReaderDataManager.getNotes().isEmpty()) {
            ReaderDataManager.getNotes().clear();
            ReaderDataManager.saveNotes();
            onSuccess.invoke();
        } else {
            ToastHelper.showInfo("全部笔记为空");
        }
    }

    /**
     * Stateless callback used by addNote when the caller needs no success action.
     */
    public static final class NoOpAction extends LambdaBase<Unit> implements Function0<Unit> {
        public static final NoOpAction INSTANCE = new NoOpAction();

        public NoOpAction() {
            super(0);
        }

        public final void doNothing() {
        }

        @Override
        public Unit invoke() {
            this.doNothing();
            return Unit.INSTANCE;
        }
    }
}
