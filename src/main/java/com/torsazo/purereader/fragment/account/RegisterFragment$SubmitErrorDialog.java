/*
 * Sets up the dialog shown when the register screen's submit request fails: it shows the failure
 * message, makes the positive button cancel, turns on blur and limits cancelling to the back key.
 */
package com.torsazo.purereader.fragment.account;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import kotlin.Unit;

public final class RegisterFragment$SubmitErrorDialog extends LambdaBase implements Function1 {
   public final String message;

   @Override
   public Object invoke(Object o) {
      // The generic invoke casts its argument to EditDialog and hands it to the typed overload.
      invoke((EditDialog) o);
      return Unit.INSTANCE;
   }

   public final void invoke(EditDialog it) {
      it.setMessage(this.message);
      it.setPositiveToCancel();
      it.setBlurEnabled();
      it.setCancelOnBackOnly();
   }

   public RegisterFragment$SubmitErrorDialog(String message) {
      super(1);
      this.message = message;
   }
}
