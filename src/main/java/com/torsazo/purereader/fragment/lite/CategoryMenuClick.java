/*
 * Click handler for the category selector on NotesFragment; it opens a popup menu through the
 * fragment, and CategoryMenuBuilder builds its entries.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.reader.ViewDialogsKt;

public final class CategoryMenuClick extends Lambda<Unit> implements Function1<View, Unit> {
   public final NotesFragment fragment;
   /**
    * The label that the select actions rewrite with the chosen category's name. It is distinct
    * from the clicked view v, which only positions the popup.
    */
   public final TextView anchorView;

   public CategoryMenuClick(NotesFragment fragment, TextView anchorView) {
      super(1);
      this.fragment = fragment;
      this.anchorView = anchorView;
   }

   public final void onClick(View v) {
      ViewDialogsKt.showMenuFromFragment(this.fragment, new CategoryMenuBuilder(this, v));
   }

   @Override
   public Unit invoke(View p1) {
      this.onClick(p1);
      return Unit.INSTANCE;
   }
}
