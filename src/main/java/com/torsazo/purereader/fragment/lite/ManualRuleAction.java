/*
 * Opens the manual pattern editing dialog when invoked as a no-argument callback. invoke calls
 * openManualDialog, which passes the owning fragment and a ManualRuleDialogBuilder to the message
 * dialog constructor.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;
import app.reader.ViewDialogsKt;

public final class ManualRuleAction extends LambdaBase<Unit> implements Function0<Unit> {
   /**
    * Back-reference through which the fragment is reached via ruleSelectClick.
    */
   public final RuleMenuBuilder ruleMenuBuilder;

   @Override
   public Unit invoke() {
      this.openManualDialog();
      return Unit.INSTANCE;
   }

   public final void openManualDialog() {
      ViewDialogsKt.constructMessageDialog(this.ruleMenuBuilder.ruleSelectClick.fragment, (Function1)(new ManualRuleDialogBuilder(this)));
   }

   public ManualRuleAction(RuleMenuBuilder ruleMenuBuilder) {
      super(0);
      this.ruleMenuBuilder = ruleMenuBuilder;
   }
}
