/*
 * Checks and stores the edited chapter pattern when the save button is pressed. saveManualRule
 * tests three cases in order. Unchanged text shows an info toast and blank text shows an alert.
 * Otherwise it closes the dialog, saves the trimmed text and updates the rule item's subtitle.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class ManualRuleSaveAction extends LambdaBase implements Function1 {
   public final ManualRuleDialogBuilder manualRuleDialogBuilder;
   public final EditDialog dialog;

   @Override
   public Object invoke(Object arg) {
      this.saveManualRule((View)arg);
      return Unit.INSTANCE;
   }

   public final void saveManualRule(View $noName_0) {
      // The unchanged test compares the untrimmed text. Text that differs from the stored pattern
      // only by surrounding spaces therefore passes on and is saved trimmed.
      if (Intrinsics.areEqual((Object)ViewExtensionsKt.getText(this.dialog.requireInputField()), AppSettings2.getChapterTXTPatternMatch())) {
         ToastHelper.showInfo("你好像什么也没改");
      } else if (ViewExtensionsKt.isTrimmedTextEmpty(this.dialog.requireInputField())) {
         ToastHelper.showAlert("请填写正则文本");
      } else {
         this.dialog.cancel();
         AppSettings2.setChapterTXTPatternMatch(ViewExtensionsKt.getTrimmedText(this.dialog.requireInputField()));
         this.manualRuleDialogBuilder.manualRuleAction.ruleMenuBuilder.ruleSelectClick.view.setSubtitle("当前：" + ViewExtensionsKt.getTrimmedText(this.dialog.requireInputField()));
      }
   }

   public ManualRuleSaveAction(ManualRuleDialogBuilder manualRuleDialogBuilder, EditDialog dialog) {
      super(1);
      this.manualRuleDialogBuilder = manualRuleDialogBuilder;
      this.dialog = dialog;
   }
}
