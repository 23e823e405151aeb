/*
 * Builds the category menu shown when a written note is saved. It right-aligns the popup at the
 * save button and lists one clickable item per stored category, each leading to NameNoteAction for
 * that category.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;

import app.reader.ChapterName;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class CategoryPickMenu extends Lambda<Unit> implements Function1<MenuPopDialog, Unit> {
   public final SaveNoteClick saveClick;
   public final View anchor;

   public CategoryPickMenu(SaveNoteClick saveClick, View anchor) {
      super(1);
      this.saveClick = saveClick;
      this.anchor = anchor;
   }

   // 回调构建菜单
   public final void build(MenuPopDialog menu) {
      menu.alignRight();
      menu.setAnchorView(this.anchor);

      // 显示分类列表
      for (ChapterName group : ReaderDataManager.getNoteCategories()) {
         // Picking an item does not save the note yet. NameNoteAction first asks for a name, and
         // the chosen category's index becomes the note's category.
         menu.addClickableItem(group.getName(), new NameNoteAction(group, this, menu));
      }
   }

   @Override
   public Unit invoke(MenuPopDialog p1) {
      this.build(p1);
      return Unit.INSTANCE;
   }
}
