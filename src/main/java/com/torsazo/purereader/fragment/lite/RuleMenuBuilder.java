/*
 * Fills the pop-up shown when the chapter pattern item is clicked. The menu is anchored at the
 * clicked view and has entries for the preset list and for manual editing, plus a restore entry
 * when needed. Each entry gets an action holding this builder, through which it reaches the
 * fragment, the rule item and this anchor.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class RuleMenuBuilder extends LambdaBase implements Function1 {
   public final RuleSelectClick ruleSelectClick;
   /**
    * The clicked view passed on by RuleSelectClick, which is also the anchor for the preset
    * sub-menu.
    */
   public final View view;

   @Override
   public Object invoke(Object arg) {
      this.fillRuleMenu((MenuPopDialog)arg);
      return Unit.INSTANCE;
   }

   public final void fillRuleMenu(MenuPopDialog dialog) {
      dialog.alignRight();
      dialog.setAnchorView(this.view);
      dialog.addClickableItem("预置规则", new PresetRuleAction(this));
      dialog.addClickableItem("手动编辑", new ManualRuleAction(this));
      // Restoring is only offered when the pattern differs from the default
      if (!Intrinsics.areEqual(AppSettings2.getChapterTXTPatternMatch(), ReaderDataManager.getDefaultPathValue())) {
         dialog.addClickableItem("恢复默认", new RestoreDefaultRuleAction(this));
      }

   }

   public RuleMenuBuilder(RuleSelectClick ruleSelectClick, View view) {
      super(1);
      this.ruleSelectClick = ruleSelectClick;
      this.view = view;
   }
}
