/*
 * Click handler that cancels the dialog it was built with; WriteNoteDialog attaches it to a view
 * inside the write-note dialog so that a tap there closes the dialog.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import app.reader.EditDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class CancelDialogClick extends Lambda<Unit> implements Function1<View, Unit> {
   public final EditDialog dialog;

   public CancelDialogClick(EditDialog dialog) {
      super(1);
      this.dialog = dialog;
   }

   public final void onClick(View it) {
       dialog.cancel();
   }

   @Override
   public Unit invoke(View p1) {
      this.onClick(p1);
      return Unit.INSTANCE;
   }
}
