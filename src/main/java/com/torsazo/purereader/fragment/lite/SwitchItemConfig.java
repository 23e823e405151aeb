/*
 * Binds the volume-key page-turn switch. configure sets its checked state from
 * AppSettings2.isVolTurnPage and registers SwitchEnabledSetter so that each toggle is written back
 * to the same setting.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class SwitchItemConfig extends LambdaBase implements Function1 {
   /**
    * Holds no state, so the fragment reuses this one instance.
    */
   public static final SwitchItemConfig INSTANCE = new SwitchItemConfig();

   @Override
   public Object invoke(Object arg) {
      this.configure((CheckBoxBinder)arg);
      return Unit.INSTANCE;
   }

   public final void configure(CheckBoxBinder binder) {
      binder.setChecked(AppSettings2.isVolTurnPage());
      binder.setOnChecked((Function1)SwitchEnabledSetter.INSTANCE);
   }

   public SwitchItemConfig() {
      super(1);
   }
}
