/*
 * Resets the chapter pattern to ReaderDataManager's default value, shows the first preset pair's
 * name as the rule subtitle and shows a confirming toast. RuleMenuBuilder offers this action only
 * when the stored pattern differs from the default.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function0;
import app.reader.LambdaBase;
import kotlin.Pair;
import app.reader.ReaderDataManager;
import app.reader.ToastHelper;
import kotlin.Unit;

public final class RestoreDefaultRuleAction extends LambdaBase<Unit> implements Function0<Unit> {
   public final RuleMenuBuilder ruleMenuBuilder;

   @Override
   public Unit invoke() {
      this.restoreDefaultRule();
      return Unit.INSTANCE;
   }

   public final void restoreDefaultRule() {
      AppSettings2.setChapterTXTPatternMatch(ReaderDataManager.getDefaultPathValue());
      // get(0) requires at least one settings pair; an empty list would throw here.
      this.ruleMenuBuilder.ruleSelectClick.view.setSubtitle("当前：" + (String)((Pair)ReaderDataManager.getSettingPairs().get(0)).getFirst());
      ToastHelper.showError("已恢复默认");
   }

   public RestoreDefaultRuleAction(RuleMenuBuilder ruleMenuBuilder) {
      super(0);
      this.ruleMenuBuilder = ruleMenuBuilder;
   }
}
