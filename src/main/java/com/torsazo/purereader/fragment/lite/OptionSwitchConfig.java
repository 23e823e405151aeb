/*
 * Binds a switch to the isBookLightNightMode setting. configure sets the check state from
 * AppSettings2 and registers the shared OptionSwitchSetter so that each toggle is written back.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class OptionSwitchConfig extends LambdaBase implements Function1 {
   /**
    * Holds no state, so one shared instance serves every bind.
    */
   public static final OptionSwitchConfig INSTANCE = new OptionSwitchConfig();

   @Override
   public Object invoke(Object arg) {
      this.configure((CheckBoxBinder)arg);
      return Unit.INSTANCE;
   }

   public final void configure(CheckBoxBinder binder) {
      binder.setChecked(AppSettings2.isBookLightNightMode());
      binder.setOnChecked((Function1)OptionSwitchSetter.INSTANCE);
   }

   public OptionSwitchConfig() {
      super(1);
   }
}
