/*
 * Fills the message dialog that ManualRuleAction opens. It sets a title, an input field pre-filled
 * with the stored chapter pattern and a hint. It adds a save button wired to ManualRuleSaveAction
 * and a cancel button.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import kotlin.Unit;

public final class ManualRuleDialogBuilder extends LambdaBase implements Function1 {
   public final ManualRuleAction manualRuleAction;

   @Override
   public Object invoke(Object arg) {
      this.buildManualDialog((EditDialog)arg);
      return Unit.INSTANCE;
   }

   public final void buildManualDialog(EditDialog dialog) {
      dialog.setTitle("配置正则文本");
      // Sets up the input field before the calls below fill it, give it a hint and focus it.
      dialog.initInputView();
      dialog.setInputText(AppSettings2.getChapterTXTPatternMatch());
      dialog.setInputHint("请填写正则文本");
      dialog.setPositiveButton("保存", new ManualRuleSaveAction(this, dialog));
      dialog.setNegativeToCancel();
      dialog.focusInput();
      dialog.setCancelOnBackOnly();
   }

   public ManualRuleDialogBuilder(ManualRuleAction manualRuleAction) {
      super(1);
      this.manualRuleAction = manualRuleAction;
   }
}
