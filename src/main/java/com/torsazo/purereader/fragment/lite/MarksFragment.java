/*
 * Shows the logged-in user's bookmarks as a pile of cards beside a cover preview, filterable by
 * book. setUpViews binds the views from the layout set in loadData, wires the filter menu and the
 * apply and delete buttons, registers a change callback with BookmarkManager, then fills the list.
 * updateMarkList refills bookGroups from BookmarkManager, flattens the matching books' marks into
 * marks, sorts them and rebuilds the PileLayout around the shared adapter. filterId, filterName
 * and selectedIndex are state shared by the menu, the buttons and the list rebuild. onDestroyView
 * unregisters the callback only while the manager still holds this screen's one.
 */
package com.torsazo.purereader.fragment.lite;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;
import com.torsazo.purereader.widget.component.PileLayout;
import com.torsazo.purereader.widget.reader.component.BookMarksPreView;

import app.reader.BookEditHelper;
import app.reader.AccountManager;
import app.reader.ActionHolder;
import app.reader.AppSettings2;
import app.reader.BitmapDecoder;
import app.reader.BookMarkBean;
import app.reader.BookRecord;
import app.reader.BookShelf;
import app.reader.BookmarkManager;
import app.reader.FileUtilsKt;
import app.reader.GradientBuilder;
import app.reader.MarksAdapter;
import app.reader.EditDialog;
import app.reader.TaskRunner;
import app.reader.TextUtils2;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class MarksFragment extends TitleFragment {

    public BookMarksPreView preView;
    public MarksAdapter adapter;
    /**
     * Flattened, date-sorted bookmarks for the current filter, rebuilt by updateMarkList;
     * selectedIndex indexes into this list.
     */
    public final ArrayList<BookMarkBean> marks = new ArrayList<>();
    public LinearLayout rootKingView;
    public LinearLayout pileLayoutRoot;
    public TextView noDataText;
    public TextView bookFlText;
    public HashMap viewCache;
    /**
     * Books that have bookmarks, refilled on each updateMarkList; the filter menu builds one item
     * per entry.
     */
    public final ArrayList<BookRecord> bookGroups = new ArrayList<>();
    public String filterName = "全部";
    /**
     * "_0" means no book filter: the menu checks it with Objects.equals and updateMarkList
     * includes every book when isUnderscoreZero(filterId) holds.
     */
    public String filterId = "_0";
    /**
     * Set by selectMark and read by the apply and delete buttons to pick the mark in marks.
     */
    public int selectedIndex = 0;
    /** The callback this screen gave BookmarkManager. */
    private Function0<Unit> markChangedCallback;
    /**
     * Drops the previous pile and builds a new PileLayout on the shared adapter; arrange is called
     * only after the pile is added to pileLayoutRoot, then invalidate and requestLayout redraw it.
     */
    public final void refreshPileLayout() {
        pileLayoutRoot.removeAllViews();
        var pileLayout = new PileLayout(requireTitleActivity());
        pileLayout.setAdapter(adapter);
        pileLayoutRoot.addView(pileLayout);
        pileLayout.arrange();
        pileLayout.invalidate();
        pileLayout.requestLayout();

    }

    @Override
    public void loadData() {
        setContentLayout(R.layout.marks_pop);
    }

    @Override
    public void setUpViews() {
        showMessage("我的书签");
        // Without a login the method returns before any view is bound, so no buttons are wired and
        // no BookmarkManager callback is registered.
        if (!AccountManager.INSTANCE.ensureLoggedIn(requireTitleActivity())) {
            return;
        }
        rootKingView = (LinearLayout) findView(R.id.rootKingView);
        noDataText = (TextView) findView(R.id.noDataText);
        pileLayoutRoot = (LinearLayout) findView(R.id.pileLayoutRoot);
        bookFlText = (TextView) findView(R.id.bookFlText);
        preView = (BookMarksPreView) findView(R.id.preView);
        var headerLayout = (LinearLayout) findView(R.id.headerLayout);
        var filterText = (TextView) findView(R.id.filterText);
        // Whenever the preview calls back, the container's width is set to the preview's
        // getLookingWidth.
        preView.setCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ((LinearLayout) MarksFragment.this.findView(R.id.previewContainer)).getLayoutParams().width = preView.getLookingWidth();
                return Unit.INSTANCE;
            }
        });
        adapter = new MarksAdapter(this);
        headerLayout.setBackground(createBackground());
        ViewExtensionsKt.setClickAction(headerLayout, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // The menu is rebuilt on each click from the current bookGroups, so it lists the
                // books as of the last updateMarkList, and the checked item is the one whose id
                // equals filterId.
                ViewDialogsKt.showMenuFromFragment(MarksFragment.this, new Function1<MenuPopDialog, Unit>() {
                    @Override
                    public Unit invoke(MenuPopDialog dialog) {
                        dialog.setAnchorView(view);
                        dialog.addCheckableItem("全部", Objects.equals(filterId, "_0"), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                filterId = "_0";
                                filterName = "全部";
                                filterText.setText("全部");
                                updateMarkList();
                                return Unit.INSTANCE;
                            }
                        });
                        for (BookRecord book : bookGroups) {
                            // Picking a book stores its id and name, shows the name in the header
                            // and rebuilds the list for that book only.
                            dialog.addCheckableItem(book.getName(), Objects.equals(filterId, book.getBookId()), new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    filterId = book.getBookId();
                                    filterName = book.getName();
                                    filterText.setText(book.getName());
                                    updateMarkList();
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });
        setOnClick(R.id.markApplyButton, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                // The book is looked up by the selected mark's book id; if none is found the click
                // does nothing, otherwise the book opens at that mark's id.
                var remoteBook = BookEditHelper.INSTANCE.findBook(marks.get(selectedIndex).getBookId());
                if (remoteBook != null) {
                    BookEditHelper.INSTANCE.openBookAt(requireTitleActivity(), remoteBook, marks.get(selectedIndex).getMarkId());
                }
                return Unit.INSTANCE;
            }
        });

        setOnClick(R.id.markDeleteButton, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                ViewDialogsKt.createDialogFromFragment(MarksFragment.this, new Function1<EditDialog, Unit>() {
                    @Override
                    public Unit invoke(EditDialog dialog) {
                        dialog.setMessage("确定要删除此书签吗？");
                        dialog.setPositiveClickListener(new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                // The dialog closes first; the local list changes only in the
                                // callback that removeEntry is given.
                                dialog.cancel();
                                BookmarkManager.INSTANCE.removeEntry(marks.get(selectedIndex).getBookId(), marks.get(selectedIndex).getMarkId(), new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        // The mark is removed locally before updateMarkList
                                        // rebuilds the list from BookmarkManager; if the list is
                                        // now empty the filter falls back to all books, e.g.
                                        // deleting the only mark of a filtered book then shows
                                        // every remaining book's marks.
                                        marks.remove(selectedIndex);
                                        if (marks.isEmpty()) {
                                            filterId = "_0";
                                            filterName = "全部";
                                            filterText.setText("全部");
                                        }
                                        updateMarkList();
                                        return Unit.INSTANCE;
                                    }
                                });
                                return Unit.INSTANCE;
                            }
                        });
                        dialog.setNegativeToCancel();
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });
        // Reload the list when the bookmark manager calls back; errors are ignored
        BookmarkManager.INSTANCE.setCallback(markChangedCallback = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ValueUtils.runAction(() -> {
                    TaskRunner.runTaskWithError(new ActionHolder(() -> {
                        MarksFragment.this.updateMarkList();
                        return Unit.INSTANCE;
                    }), IgnoreErrorHandler.INSTANCE);
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }
        });

        // First fill of the list after all views and handlers are in place.
        updateMarkList();
    }

    public final Drawable createBackground() {
        // A rectangle with 25 dp corners, filled with the colour withAlpha builds from
        // getCurrentBrightness and 0.2f.
        GradientBuilder builder = new GradientBuilder();
        builder.rectangle();
        builder.solidColor(TextUtils2.withAlpha(AppSettings2.getCurrentBrightness(), 0.2f));
        builder.cornerRadius(ViewExtensionsKt.dpToPx(25));
        return builder.build();
    }

    public final void selectMark(int index) {
        // selectedIndex is set inside the task, so the buttons see the new index only once the
        // task has run.
        TaskRunner.runTask(() -> {
            selectedIndex = index;
            Drawable cover;
            // The cached cover file is checked first; when it is missing, the default dark cover
            // resource is used instead.
            if (FileUtilsKt.toFile(marks.get(index).getCachePicPath()).exists())
                cover = new BitmapDrawable(getResources(), BitmapDecoder.decodeFile(marks.get(index).getCachePicPath()));
            else
                cover = BitmapDecoder.decodeResource(R.drawable.default_dark_cover);
            preView.setBackground(cover);
            return Unit.INSTANCE;
        });
    }

    /**
     * Example: books A with two marks and B with one; with filter "_0" marks holds three and the
     * header reads the filter name plus "(3)", with B's id it holds one and reads "(1)"; with
     * none, only the name is shown and the pile area is hidden without being rebuilt.
     */
    public final void updateMarkList() {
        BookmarkManager.INSTANCE.collectNonEmpty(bookGroups);
        marks.clear();
        for (BookRecord book : bookGroups) {
            if (Objects.equals(book.getBookId(), filterId) || TextUtils2.isUnderscoreZero(filterId)) {
                for (BookMarkBean mark : book.getMarks()) {
                    marks.add(mark);
                }
            }
        }
        if (!marks.isEmpty()) {
            // Sorting happens before refreshPileLayout so the pile is built from the list in
            // newest-first order.
            CollectionsKt.sortWith(marks, BookMarkComparator.INSTANCE);
            refreshPileLayout();
            bookFlText.setText(filterName + "(" + marks.size() + ")");
            noDataText.setVisibility(ViewExtensionsKt.getGoneVisibility());
            rootKingView.setVisibility(ViewExtensionsKt.getVisibleValue());
        } else {
            bookFlText.setText(filterName);
            noDataText.setVisibility(ViewExtensionsKt.getVisibleValue());
            rootKingView.setVisibility(ViewExtensionsKt.getGoneVisibility());
        }
    }

    public final ArrayList<BookMarkBean> getMarks() {
        // Returns the live list, so callers see every later rebuild and removal.
        return marks;
    }

    @Override
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        // viewCache is cleared only when it has been created.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this screen's own callback is cleared; a newer marks screen may have set its own.
        if (BookmarkManager.INSTANCE.getCallback() == markChangedCallback) {
            BookmarkManager.INSTANCE.setCallback(null);
        }
        clearViewCache();
    }
}
