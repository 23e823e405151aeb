/*
 * Opens a pop-up menu of preset chapter patterns when invoked. It passes the owning fragment and a
 * PresetRuleMenuBuilder, which fills the menu, to constructPopDialog.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;
import app.reader.ViewDialogsKt;

public final class PresetRuleAction extends LambdaBase<Unit> implements Function0<Unit> {
   /**
    * Used to reach the fragment here and the anchor view in PresetRuleMenuBuilder.
    */
   public final RuleMenuBuilder ruleMenuBuilder;

   @Override
   public Unit invoke() {
      this.openPresetDialog();
      return Unit.INSTANCE;
   }

   public final void openPresetDialog() {
      ViewDialogsKt.constructPopDialog(this.ruleMenuBuilder.ruleSelectClick.fragment, (Function1)(new PresetRuleMenuBuilder(this)));
   }

   public PresetRuleAction(RuleMenuBuilder ruleMenuBuilder) {
      super(0);
      this.ruleMenuBuilder = ruleMenuBuilder;
   }
}
