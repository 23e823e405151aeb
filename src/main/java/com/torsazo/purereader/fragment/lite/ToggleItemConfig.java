/*
 * Binds the AutoNotchScreen switch. configure reads its checked state from
 * AppSettings2.isAutoNotchScreen and registers ToggleEnabledSetter so that toggling writes the
 * same setting back.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class ToggleItemConfig extends LambdaBase implements Function1 {
   /**
    * Holds no state, so the fragment passes this single instance to bindSwitch.
    */
   public static final ToggleItemConfig INSTANCE = new ToggleItemConfig();

   @Override
   public Object invoke(Object arg) {
      this.configure((CheckBoxBinder)arg);
      return Unit.INSTANCE;
   }

   public final void configure(CheckBoxBinder binder) {
      binder.setChecked(AppSettings2.isAutoNotchScreen());
      binder.setOnChecked((Function1)ToggleEnabledSetter.INSTANCE);
   }

   public ToggleItemConfig() {
      super(1);
   }
}
