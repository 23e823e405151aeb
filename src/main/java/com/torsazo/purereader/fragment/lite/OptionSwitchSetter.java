/*
 * Writes a switch's new checked state to the BookLightNightMode setting. OptionSwitchConfig
 * registers this shared, stateless instance as the check listener, and invoke unboxes the Boolean
 * argument before storing it.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class OptionSwitchSetter extends LambdaBase implements Function1 {
   public static final OptionSwitchSetter INSTANCE = new OptionSwitchSetter();

   @Override
   public Object invoke(Object arg) {
      this.setOption(((Boolean)arg).booleanValue());
      return Unit.INSTANCE;
   }

   public final void setOption(boolean value) {
      AppSettings2.setBookLightNightMode(value);
   }

   public OptionSwitchSetter() {
      super(1);
   }
}
