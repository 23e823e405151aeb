/*
 * Fills the category filter popup. It anchors the popup to the tapped view, adds a checkable entry
 * for all notes, then adds one entry per stored category, checking whichever entry matches the
 * fragment's selectedCategory.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;

import app.reader.ChapterName;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class CategoryMenuBuilder extends Lambda<Unit> implements Function1<MenuPopDialog, Unit> {
   public final CategoryMenuClick owner;
   public final View anchorView;

   public CategoryMenuBuilder(CategoryMenuClick owner, View anchorView) {
      super(1);
      this.owner = owner;
      this.anchorView = anchorView;
   }

   public final void build(MenuPopDialog dialog) {
      dialog.setAnchorView(this.anchorView);
      // The all-notes entry is checked when selectedCategory is -1, which is the value
      // refreshNotes treats as no filter.
      dialog.addCheckableItem("全部", this.owner.fragment.selectedCategory == -1, new SelectAllCategoriesAction(this));

      for (ChapterName group : ReaderDataManager.getNoteCategories()) {
         // A category is checked when its index equals selectedCategory. Each entry gets its own
         // SelectCategoryAction holding that category, which applies the filter when the entry is
         // chosen.
         dialog.addCheckableItem(group.getName(), this.owner.fragment.selectedCategory == group.getIndex(), new SelectCategoryAction(group, this, dialog));
      }
   }

   @Override
   public Unit invoke(MenuPopDialog p1) {
      this.build(p1);
      return Unit.INSTANCE;
   }
}
