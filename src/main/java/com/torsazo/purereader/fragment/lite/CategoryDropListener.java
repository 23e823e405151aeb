/*
 * Handles drops in the category manager's drag-sort list by moving one category from one position
 * to another in the adapter, then persisting the new order with saveNoteCategories.
 */
package com.torsazo.purereader.fragment.lite;

import com.mobeta.android.dslv.DragSortListView;

import app.reader.ChapterName;
import app.reader.NoteFilterAdapter;
import app.reader.ReaderDataManager;

public final class CategoryDropListener implements DragSortListView.DropListener {
    public final NoteFilterAdapter adapter;

    @Override
    public final void drop(int from, int to) {
        // Dropping an item on its own position changes nothing, so nothing is removed, added or
        // saved. For example, drop(2, 0) takes the third category and reinserts it at the front.
        if (from != to) {
            ChapterName category = (ChapterName) ReaderDataManager.getNoteCategories().get(from);
            adapter.removeCategory(from);
            adapter.addCategory(category, to);
            ReaderDataManager.saveNoteCategories();
        }
    }

    public CategoryDropListener(NoteFilterAdapter adapter) {
        this.adapter = adapter;
    }
}
