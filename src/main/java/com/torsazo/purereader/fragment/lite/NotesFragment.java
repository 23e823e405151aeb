/*
 * Shows saved notes as cards, filtered by a selected category. setUpViews wires a title action
 * that clears all notes after confirmation. For a logged-in user it also wires the category
 * picker, the write-note button, a dialog for adding and reordering categories, and previous/next
 * card buttons, then loads the list. refreshNotes rebuilds the shared notes list from
 * ReaderDataManager.getNotes using selectedCategory, where -1 means all. It then switches between
 * the empty hint and the card view. The helper classes in this package write selectedCategory and
 * categoryName and call refreshNotes back, while category edits are saved through
 * saveNoteCategories as they happen.
 */
package com.torsazo.purereader.fragment.lite;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.widget.component.PureCardView;
import com.mobeta.android.dslv.DragSortListView;

import app.reader.AccountManager;
import app.reader.AppSettings2;
import app.reader.ChapterName;
import app.reader.GradientBuilder;
import app.reader.NoteCardAdapter;
import app.reader.NoteData;
import app.reader.NoteFilterAdapter;
import app.reader.NoteManager;
import app.reader.ReaderDataManager;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * [NotesFragment] 笔记页面片段
 * <p> 按分类显示已保存的笔记
 */
public final class NotesFragment extends TitleFragment {

    /**
     * 页面初始化
     */
    @Override
    public void loadData() {
        // Sets the page title from a resource id; this is all loadData does.
        setTitleResource(2131493017);
    }

    /**
     * 笔记列表
     * <p> 存储当前分类下要显示的笔记
     */
    public final ArrayList<NoteData> notes = new ArrayList<>();

    /**
     * 当前分类名
     * <p> 要显示的笔记分类名
     */
    public String categoryName = "全部";

    /**
     * 当前分类
     * <p> 要显示的笔记所在分类
     */
    public int selectedCategory = -1;

    /**
     * 当前页面的 [PureCardView] 实例对象
     */
    public PureCardView cardView;
    /**
     * 当前页面的 [NoteCardAdapter] 实例对象
     */
    public NoteCardAdapter adapter;

    /**
     * 当前页面的文本视图 (无数据) 实例对象
     */
    public TextView noDataText;

    /**
     * 当前页面的文本视图 (笔记分类) 实例对象
     */
    public TextView noteFlText;

    /**
     * 当前页面的布局视图 (箭头) 实例对象
     */
    public LinearLayout arrowLayout;

    /**
     * 视图缓存
     */
    public HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears viewCache once the view is torn down, after the superclass has run its own
        // teardown.
        onUnbind();
    }

    @Override
    public void setUpViews() {
        showMessage("我的笔记");

        // The clear-all item checks getNotes, the same list refreshNotes reads, and asks for
        // confirmation before anything is removed.
        requireTitleActivity().setActionButton(2131623953, 4, v -> {
            // 检查是否有笔记
            if (ReaderDataManager.getNotes().isEmpty()) {
                // 显示无笔记提示
                ToastHelper.showInfo("全部笔记为空");
                // Returning here only shows a toast, so no confirmation dialog opens when there is
                // nothing to clear.
                return Unit.INSTANCE;
            }

            ViewDialogsKt.createDialogFromFragment(this, dialog -> {
                dialog.setMessage("确定要清空全部笔记吗？");
                dialog.setPositiveClickListener(v1 -> {
                    // The confirmation dialog closes before clearNotes starts, so it is already
                    // gone when the completion callback runs.
                    dialog.cancel();

                    // The callback refreshes only when cardView was assigned, which happens only
                    // when ensureLoggedIn returned true in setUpViews; otherwise refreshNotes
                    // would touch null views. Passing true sends a non-empty result through the
                    // delayed adapter update.
                    NoteManager.INSTANCE.clearNotes(() -> {
                        // 刷新笔记列表
                        if (cardView != null) {
                            refreshNotes(true);
                        }
                        // The toast appears whether or not the list was refreshed.
                        ToastHelper.showError("已清空");

                        return Unit.INSTANCE;
                    });

                    return Unit.INSTANCE;
                });
                dialog.setNegativeToCancel();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        // The view lookups, listeners and first refreshNotes all run only for a logged-in user;
        // otherwise every view field keeps its null value and no list is loaded.
        if (AccountManager.INSTANCE.ensureLoggedIn(requireTitleActivity())) {
            TextView categorySelection = (TextView) findView(R.id.select_fl_text);
            LinearLayout categorySelectLayout = (LinearLayout) findView(R.id.select_fl_layout);
            LinearLayout addCategoryLayout = (LinearLayout) findView(R.id.add_fl_layout);
            LinearLayout categoryGroupManagerLayout = (LinearLayout) findView(R.id.category_group_manager_layout);
            LinearLayout previousCardLayout = (LinearLayout) findView(R.id.last_card);
            LinearLayout nextCardLayout = (LinearLayout) findView(R.id.last_card2);
            cardView = (PureCardView) findView(R.id.card);
            noDataText = (TextView) findView(R.id.select_notes_hint_text);
            noteFlText = (TextView) findView(R.id.fl_text);
            arrowLayout = (LinearLayout) findView(R.id.arrow_layout);
            // The adapter receives the fragment itself; it is attached to cardView below, and
            // refreshNotes later feeds it the notes list.
            adapter = new NoteCardAdapter(this);

            // Each visibility goes through valueIf, which yields its value when the flag is true
            // and null otherwise; the fallback comes after the null check. With no cards, the
            // arrow row is visible and the category text and add button are gone; with cards, the
            // reverse holds.
            cardView.setOnEmptyChanged(isEmpty -> {
                Integer arrowVisibility = ValueUtils.valueIf(isEmpty, ViewExtensionsKt.getVisibleValue());
                arrowLayout.setVisibility(arrowVisibility != null ? arrowVisibility : ViewExtensionsKt.getGoneVisibility());
                Integer textVisibility = ValueUtils.valueIf(isEmpty, ViewExtensionsKt.getGoneVisibility());
                noteFlText.setVisibility(textVisibility != null ? textVisibility : ViewExtensionsKt.getVisibleValue());
                Integer addVisibility = ValueUtils.valueIf(isEmpty, ViewExtensionsKt.getGoneVisibility());
                addCategoryLayout.setVisibility(addVisibility != null ? addVisibility : ViewExtensionsKt.getVisibleValue());

                return Unit.INSTANCE;
            });

            cardView.setAdapter(adapter);

            // Each button gets its own Drawable from a separate createCardBackground call rather
            // than sharing one instance.
            categorySelectLayout.setBackground(createCardBackground());
            // categorySelection is the label that SelectCategoryAction and
            // SelectAllCategoriesAction rewrite with the chosen name.
            ViewExtensionsKt.setOnClickFeedback(categorySelectLayout, new CategoryMenuClick(this, categorySelection));

            addCategoryLayout.setBackground(createCardBackground());
            // Opens the write-note dialog through WriteNoteClick; a completed save there ends with
            // NameNoteAction calling refreshNotes(false).
            ViewExtensionsKt.setOnClick(addCategoryLayout, new WriteNoteClick(this));

            categoryGroupManagerLayout.setBackground(createCardBackground());
            ViewExtensionsKt.setOnClick(categoryGroupManagerLayout, v -> {
                ViewDialogsKt.createDialogFromFragment(this, dialog -> {
                    dialog.setTitle("管理笔记分类");
                    dialog.setCustomView(2131492977);

                    // The drag-sort list shows getNoteCategories through NoteFilterAdapter, and
                    // CategoryDropListener saves each reorder as soon as the item is dropped.
                    DragSortListView list = dialog.getRootView().findViewById(R.id.list);
                    NoteFilterAdapter filterAdapter = new NoteFilterAdapter(requireTitleActivity(), ReaderDataManager.getNoteCategories());
                    list.setAdapter(filterAdapter);
                    list.setDropListener(new CategoryDropListener(filterAdapter));
                    list.setDragEnabled(true);

                    // 数据变化时重新计算列表高度
                    filterAdapter.setOnDataChanged(new ResizeListAction(list, filterAdapter));
                    // This runs after the resize callback is registered; with the two lines
                    // swapped, this first notification would come before the callback exists.
                    filterAdapter.notifyDataSetChanged();

                    dialog.setPositiveButton("新建", v1 -> {
                        ViewDialogsKt.createDialogFromFragment(this, dialog2 -> {
                            dialog2.setTitle("新建分类");
                            dialog2.initInputView();
                            dialog2.setInputHint("输入分类名称");
                            dialog2.setPositiveClickListener(v2 -> {
                                // Checks run in this order: isTrimmedTextEmpty, length over 10 after
                                // trimming, an existing key in NoteManager, then the count. The
                                // count check uses >= 10 before adding, so there are never more
                                // than 10 categories.
                                if (ViewExtensionsKt.isTrimmedTextEmpty(dialog2.requireInputField())) {
                                    ToastHelper.showAlert("请输入分类名称");
                                } else if (ViewExtensionsKt.getTrimmedText(dialog2.requireInputField()).length() > 10) {
                                    ToastHelper.showAlert("分类名称不能超过10个字");
                                } else if (NoteManager.INSTANCE.hasNoteCategoryName(ViewExtensionsKt.getTrimmedText(dialog2.requireInputField()))) {
                                    ToastHelper.showAlert("分类名称已存在");
                                } else if (ReaderDataManager.getNoteCategories().size() >= 10) {
                                    ToastHelper.showAlert("最多添加10个分类");
                                } else {
                                    // The input dialog is cancelled only on success; when any
                                    // check fails it stays open after the alert.
                                    dialog2.cancel();
                                    // The stored name is the trimmed text, the same string the
                                    // length and duplicate checks used; for example, an input of "
                                    // 读书  " is stored as "读书". The id comes from generateUniqueId,
                                    // and the list is saved before the adapter is notified.
                                    ReaderDataManager.getNoteCategories().add(new ChapterName(ViewExtensionsKt.getTrimmedText(dialog2.requireInputField()), NoteManager.INSTANCE.generateUniqueId()));
                                    ReaderDataManager.saveNoteCategories();
                                    filterAdapter.notifyDataSetChanged();
                                }
                                return Unit.INSTANCE;
                            });
                            dialog2.setNegativeToCancel();
                            dialog2.focusInput();
                            dialog2.setCancelOnBackOnly();
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
                    // The negative button only carries a label here; the manager has no separate
                    // apply step, because each add and each drop saves at once.
                    dialog.setNegativeText("完成");
                    dialog.setGravityBottom();
                    dialog.setHorizontalLayout();
                    dialog.setCancelOnBackOnly();
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });

            previousCardLayout.setBackground(createCardBackground());
            ViewExtensionsKt.setOnClickFeedback(previousCardLayout, v -> {
                // Only steps the card view; neither card button reloads the notes.
                cardView.previousCard();
                return Unit.INSTANCE;
            });
            nextCardLayout.setBackground(createCardBackground());
            ViewExtensionsKt.setOnClickFeedback(nextCardLayout, v -> {
                cardView.nextCard();
                return Unit.INSTANCE;
            });

            // First load uses the initial filter of -1 (all notes) and updates the adapter without
            // delay.
            refreshNotes(false);
        }
    }

    /**
     * 刷新笔记列表
     * <p> 重新加载并筛选笔记数据
     */
    public final void refreshNotes(boolean flag) {
        // notes is a single list that is reused: it is cleared and refilled on every call, then
        // handed to adapter.updateData.
        notes.clear();

        // getNotes is walked in order, so within the chosen category notes keep the order in which
        // they are stored.
        for (NoteData note : ReaderDataManager.getNotes()) {
            // 根据当前分类筛选笔记
            if (selectedCategory != -1) {
                // 取笔记所属分类
                Integer categoryId = ValueUtils.valueIf(NoteManager.INSTANCE.hasNoteCategoryId(note.getIndex()), note.getIndex());
                // When hasNoteCategoryId is false for the note's index, the note counts as category 0,
                // so it appears only under a category whose index is 0.
                int noteCategory = categoryId != null ? categoryId : 0;

                // For example, with selectedCategory 3 a note is kept only when hasNoteCategoryId
                // is true for its index and that index is 3. With selectedCategory 0, notes that
                // fail the check are kept as well.
                if (noteCategory == selectedCategory) {
                    notes.add(note);
                }
            } else {
                // 显示全部笔记
                notes.add(note);
            }
        }

        // With an empty result, the hint replaces the cards and the label shows the bare category
        // name with no count.
        if (notes.isEmpty()) {
            noDataText.setVisibility(ViewExtensionsKt.getVisibleValue());
            cardView.setVisibility(ViewExtensionsKt.getGoneVisibility());

            noteFlText.setText(categoryName);
            // valueIf yields the first hint only for the all-notes filter of -1; any specific
            // category falls back to the second text.
            String hint = ValueUtils.valueIf(selectedCategory == -1, "保存过的笔记将会显示在这里");
            noDataText.setText(hint == null ? "当前分类下暂无笔记" : hint);
        } else {
            noDataText.setVisibility(ViewExtensionsKt.getGoneVisibility());
            cardView.setVisibility(ViewExtensionsKt.getVisibleValue());

            // The label shows the count; for example, category 全部 with 3 notes reads 全部(3).
            noteFlText.setText(categoryName + "(" + notes.size() + ")");

            // refreshCards runs before the data update in both branches. With flag true,
            // runDelayed hands the notes to the adapter 455 ms later.
            cardView.refreshCards();

            if (flag) {
                // 延迟设置笔记数据
                ValueUtils.runDelayed(455L, () -> {
                    adapter.updateData(notes);
                    return Unit.INSTANCE;
                });
            } else {
                adapter.updateData(notes);
            }
        }

        // 隐藏箭头布局并显示分类文本
        arrowLayout.setVisibility(ViewExtensionsKt.getGoneVisibility());
        // This runs for both results, so after every refresh the arrow row is hidden and the
        // category label is visible, whatever the empty-change listener set last.
        noteFlText.setVisibility(ViewExtensionsKt.getVisibleValue());
    }

    /**
     * 创建卡片背景
     * <p> 创建用于按钮的背景
     */
    public final Drawable createCardBackground() {
        GradientBuilder builder = new GradientBuilder();
        builder.rectangle();
        // The fill is the color withAlpha returns for getCurrentBrightness at factor 0.2, read at
        // the moment each background is built.
        builder.solidColor(TextUtils2.withAlpha(AppSettings2.getCurrentBrightness(), 0.2f));
        // 25 dp is converted to pixels for the corner radius.
        builder.cornerRadius(ViewExtensionsKt.dpToPx(25));
        return builder.build();
    }

    @Override
    public void onUnbind() {
        HashMap cache = viewCache;
        // viewCache may be null, so it is checked before being cleared.
        if (cache != null) {
            cache.clear();
        }
    }
}
