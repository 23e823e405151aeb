/*
 * Applies one preset when its menu item is chosen. The pair's second value is stored as the
 * chapter pattern, and the pair's first value is shown in the rule item's subtitle.
 */
package com.torsazo.purereader.fragment.lite;

import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function0;
import app.reader.LambdaBase;
import kotlin.Pair;
import kotlin.Unit;

public final class PresetRuleItemApply extends LambdaBase<Unit> implements Function0<Unit> {
   /**
    * The first element is the preset's display name and the second is its pattern string; both are
    * cast to String.
    */
   public final Pair pair;
   public final PresetRuleMenuBuilder presetRuleMenuBuilder;

   @Override
   public Unit invoke() {
      this.applyPresetRule();
      return Unit.INSTANCE;
   }

   public final void applyPresetRule() {
      AppSettings2.setChapterTXTPatternMatch((String)this.pair.getSecond());
      this.presetRuleMenuBuilder.presetRuleAction.ruleMenuBuilder.ruleSelectClick.view.setSubtitle("当前：" + (String)this.pair.getFirst());
   }

   public PresetRuleItemApply(Pair pair, PresetRuleMenuBuilder presetRuleMenuBuilder, MenuPopDialog dialog) {
      super(0);
      this.pair = pair;
      this.presetRuleMenuBuilder = presetRuleMenuBuilder;
   }
}
