/*
 * Menu action for one category entry in the filter popup. It stores that category's index and name
 * on NotesFragment, writes the name to the selector label and reloads the notes.
 */
package com.torsazo.purereader.fragment.lite;

import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;

import app.reader.ChapterName;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SelectCategoryAction extends Lambda<Unit> implements Function0<Unit> {
    public final ChapterName category;
    public final CategoryMenuBuilder builder;

    public final void execute() {
        // refreshNotes compares each note against this index, not the name; for example, picking a
        // category with index 2 keeps only notes whose resolved category is 2.
        this.builder.owner.fragment.selectedCategory = this.category.getIndex();
        this.builder.owner.fragment.categoryName = this.category.getName();
        this.builder.owner.anchorView.setText(this.category.getName());

        // This runs after both fields are set, so the filter and the count label both use the new
        // category.
        this.builder.owner.fragment.refreshNotes(false);
    }

    public SelectCategoryAction(ChapterName category, CategoryMenuBuilder builder, MenuPopDialog pop) {
        super(0);
        this.category = category;
        this.builder = builder;
    }

    @Override
    public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
    }
}
