/*
 * Menu action for the all-notes entry. It resets the fragment's filter to -1, updates the stored
 * name and the selector label, then reloads the notes list.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SelectAllCategoriesAction extends Lambda<Unit> implements Function0<Unit> {
    public final CategoryMenuBuilder builder;

    public final void execute() {
        this.builder.owner.fragment.selectedCategory = -1;
        this.builder.owner.fragment.categoryName = "\u5168\u90e8";

        this.builder.owner.anchorView.setText("\u5168\u90e8");
        // refreshNotes runs last so it reads the new filter and name; called earlier, it would
        // still filter and label by the old category.
        this.builder.owner.fragment.refreshNotes(false);
    }

    public SelectAllCategoriesAction(CategoryMenuBuilder builder) {
        super(0);
        this.builder = builder;
    }

    @Override
    public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
    }
}
