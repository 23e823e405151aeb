/*
 * Run as a delayed task from the register screen, it opens the soft keyboard on the stored input
 * field, and invoke returns Unit so it fits Function0.
 */
package com.torsazo.purereader.fragment.account;

import com.torsazo.purereader.widget.component.PureEditText;

import kotlin.jvm.functions.Function0;
import app.reader.LambdaBase;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class RegisterFragment$FocusInput extends LambdaBase<Unit> implements Function0<Unit> {
   public final PureEditText input;

   @Override
   public Unit invoke() {
      showKeyboard();
      return Unit.INSTANCE;
   }

   public final void showKeyboard() {
      ViewExtensionsKt.showSoftKeyboardNow(this.input);
   }

   public RegisterFragment$FocusInput(PureEditText input) {
      // The 0 passed up matches the zero parameters of Function0.
      super(0);
      this.input = input;
   }
}
