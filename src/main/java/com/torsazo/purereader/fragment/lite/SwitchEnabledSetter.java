/*
 * Stores a switch's new state as the VolTurnPage setting. SwitchItemConfig registers this shared,
 * stateless instance as the listener, and invoke unboxes the Boolean before passing it on.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class SwitchEnabledSetter extends LambdaBase implements Function1 {
   public static final SwitchEnabledSetter INSTANCE = new SwitchEnabledSetter();

   @Override
   public Object invoke(Object arg) {
      this.setEnabled(((Boolean)arg).booleanValue());
      return Unit.INSTANCE;
   }

   public final void setEnabled(boolean value) {
      AppSettings2.setVolTurnPage(value);
   }

   public SwitchEnabledSetter() {
      super(1);
   }
}
