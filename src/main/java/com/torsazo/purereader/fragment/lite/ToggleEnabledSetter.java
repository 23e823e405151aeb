/*
 * Stores a switch's new state as the AutoNotchScreen setting. ToggleItemConfig registers this
 * shared instance as the listener, and invoke unboxes the Boolean argument first.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class ToggleEnabledSetter extends LambdaBase implements Function1 {
   public static final ToggleEnabledSetter INSTANCE = new ToggleEnabledSetter();

   @Override
   public Object invoke(Object arg) {
      this.setToggled(((Boolean)arg).booleanValue());
      return Unit.INSTANCE;
   }

   public final void setToggled(boolean value) {
      AppSettings2.setAutoNotchScreen(value);
   }

   public ToggleEnabledSetter() {
      super(1);
   }
}
