/*
 * Singleton that works over the book records held by ReaderDataManager: it lists books that have
 * bookmarks, finds a bookmark by id and deletes one. Deletion finds the record by book id and the
 * mark's position in it, deletes the mark's cached picture file, removes the mark, saves all
 * records and then runs the caller's callback. The user sees the outcome through toast messages,
 * not through return values.
 */
package app.reader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BookmarkManager {
    public static final BookmarkManager INSTANCE = new BookmarkManager();
    public static Function0<Unit> callback = null;

    public final Function0<Unit> getCallback() {
        return callback;
    }

    public final void setCallback(Function0<Unit> callback) {
        BookmarkManager.callback = callback;
    }

    /**
     * Clears the given list first, so it ends up with just the records whose mark lists are
     * non-empty, in stored order; with no records it stays empty.
     */
    public final void collectNonEmpty(ArrayList<BookRecord> list) {
        list.clear();
        if (!ReaderDataManager.getRecords().isEmpty()) {
            Iterator iterator = ReaderDataManager.getRecords().iterator();

            while(iterator.hasNext()) {
                BookRecord record = (BookRecord)iterator.next();
                if (!record.getMarks().isEmpty()) {
                    list.add(record);
                }
            }
        }

    }

    /**
     * Linear search that returns the first mark with the given id, or null when the list is empty
     * or no id matches.
     */
    public final BookMarkBean findById(ArrayList<BookMarkBean> marks, long id) {
        BookMarkBean result;
        if (marks.isEmpty()) {
            result = null;
        } else {
            Iterator iterator = marks.iterator();

            while(true) {
                if (!iterator.hasNext()) {
                    result = null;
                    break;
                }

                Object next = iterator.next();
                if (((BookMarkBean)next).getMarkId() == id) {
                    result = (BookMarkBean)next;
                    break;
                }
            }
        }

        return result;
    }

    public final void removeEntry(String bookId, long markId, Function0<Unit> onRemoved) {
        if (!ReaderDataManager.getRecords().isEmpty()) {
            Iterator recordIterator = ReaderDataManager.getRecords().iterator();
            BookRecord foundRecord = null;
            // A value of -1 means no match and triggers the not-found alert below.
            int foundIndex = -1;

            // The scan does not stop at the first matching book: every record is visited, and each
            // matching record with no marks shows its own toast.
            while(recordIterator.hasNext()) {
                BookRecord record = (BookRecord)recordIterator.next();
                if (Intrinsics.areEqual((Object)record.getBookId(), (Object)bookId)) {
                    if (record.getMarks().isEmpty()) {
                        ToastHelper.showInfo("当前书本的书签为空");
                    } else {
                        int index = 0;

                        Object mark;
                        for(Iterator markIterator = record.getMarks().iterator(); markIterator.hasNext(); ++index) {
                            mark = markIterator.next();
                            // Guards the running position against int overflow before it is used
                            // as a list index.
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }

                            if (((BookMarkBean)mark).getMarkId() == markId) {
                                foundIndex = index;
                                foundRecord = record;
                                break;
                            }
                        }
                    }
                }
            }

            // Reached both when no record has this book id and when the book exists but none of
            // its marks has markId.
            if (foundIndex == -1) {
                ToastHelper.showAlert("找不到这个书签");
            } else {
                if (foundRecord != null) {
                    ArrayList marks = foundRecord.getMarks();
                    if (marks != null) {
                        BookMarkBean target = (BookMarkBean)marks.get(foundIndex);
                        if (target != null) {
                            // The picture path is read from the mark, so the file is deleted while
                            // the mark is still in the list; the removal follows.
                            String path = target.getCachePicPath();
                            if (path != null) {
                                File file = FileUtilsKt.toFile(path);
                                if (file != null) {
                                    FileUtilsKt.deleteFile(file);
                                }
                            }
                        }
                    }
                }

                if (foundRecord != null) {
                    ArrayList marks = foundRecord.getMarks();
                    if (marks != null) {
                        BookMarkBean removed = (BookMarkBean)marks.remove(foundIndex);
                    }
                }

                // Saves before notifying, so the callback sees the stored state.
                ReaderDataManager.saveRecords();
                onRemoved.invoke();
                ToastHelper.showInfo("已删除");
            }
        } else {
            ToastHelper.showInfo("全部书本为空");
        }

    }
}
