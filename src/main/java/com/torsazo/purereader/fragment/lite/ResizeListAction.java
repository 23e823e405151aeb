/*
 * Callback that resizes the category manager's drag-sort list; NotesFragment registers it with
 * setOnDataChanged on that list's NoteFilterAdapter.
 */
package com.torsazo.purereader.fragment.lite;

import com.mobeta.android.dslv.DragSortListView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.NoteFilterAdapter;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class ResizeListAction extends Lambda<Unit> implements Function0<Unit> {
    public final DragSortListView list;
    public final NoteFilterAdapter adapter;

    public ResizeListAction(DragSortListView list, NoteFilterAdapter adapter) {
        super(0);
        this.list = list;
        this.adapter = adapter;
    }

    public final void execute() {
        // The height is computed from the adapter's rows by setListViewHeightByChildren, so list
        // and adapter must be the pair that were set up together.
        ViewExtensionsKt.setListViewHeightByChildren(list, adapter);
    }

    @Override
    public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
    }
}
