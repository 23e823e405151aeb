/*
 * Zero-argument callback that gives focus to the given text field; WriteNoteDialog registers it as
 * the shown callback so the note body takes focus once the dialog appears.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.EditText;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class FocusInputAction extends Lambda<Unit> implements Function0<Unit> {
   public final EditText input;

   public FocusInputAction(EditText input) {
      super(0);
      this.input = input;
   }

   public final void focusInput() {
       input.requestFocus();
   }

   @Override
   public Unit invoke() {
      this.focusInput();
      return Unit.INSTANCE;
   }
}
