/*
 * Click handler for the add-note button. It opens a dialog through the fragment and lets
 * WriteNoteDialog build its contents. The handler passes itself down as the owner, which gives
 * later steps a path back to NotesFragment.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.reader.ViewDialogsKt;

public final class WriteNoteClick extends Lambda<Unit> implements Function1<View, Unit> {
   public final NotesFragment fragment;

   public WriteNoteClick(NotesFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   public final void onClick(View v) {
      ViewDialogsKt.createDialogFromFragment(this.fragment, new WriteNoteDialog(this));
   }

   @Override
   public Unit invoke(View p1) {
      this.onClick(p1);
      return Unit.INSTANCE;
   }
}
