/*
 * Sets up the dialog shown when the account has no bound phone: a fixed message saying a phone
 * must be bound before recovering the password, with the positive button set to cancel.
 */
package com.torsazo.purereader.fragment.account;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import kotlin.Unit;

public final class ResetPasswdFragment$PhoneNotBoundDialog extends LambdaBase implements Function1 {
   /**
    * It holds no state, so one shared instance serves every call.
    */
   public static final ResetPasswdFragment$PhoneNotBoundDialog INSTANCE = new ResetPasswdFragment$PhoneNotBoundDialog();

   @Override
   public Object invoke(Object o) {
      invoke((EditDialog) o);
      return Unit.INSTANCE;
   }

   public final void invoke(EditDialog dialog) {
      dialog.setMessage("你未绑定手机号，找回密码之前必须先绑定手机号。");
      dialog.setPositiveToCancel();
   }

   public ResetPasswdFragment$PhoneNotBoundDialog() {
      super(1);
   }
}
