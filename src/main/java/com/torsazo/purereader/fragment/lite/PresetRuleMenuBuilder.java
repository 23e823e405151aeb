/*
 * Fills the preset pop-up with one checkable item per settings pair from ReaderDataManager. The
 * menu is aligned right and anchored to the view the rule menu was shown from.
 */
package com.torsazo.purereader.fragment.lite;

import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;
import kotlin.Pair;
import app.reader.ReaderDataManager;
import kotlin.Unit;

import java.util.Iterator;

public final class PresetRuleMenuBuilder extends LambdaBase implements Function1 {
   public final PresetRuleAction presetRuleAction;

   @Override
   public Object invoke(Object arg) {
      this.fillPresetOptions((MenuPopDialog)arg);
      return Unit.INSTANCE;
   }

   public final void fillPresetOptions(MenuPopDialog dialog) {
      dialog.alignRight();
      dialog.setAnchorView(this.presetRuleAction.ruleMenuBuilder.view);
      Iterator iterator = ReaderDataManager.getSettingPairs().iterator();

      while(iterator.hasNext()) {
         Pair crt;
         // An item is checked when its pattern equals the stored one, so when nothing matches, no
         // item is checked. Each item gets its own PresetRuleItemApply bound to its pair.
         dialog.addCheckableItem((String)(crt = (Pair)iterator.next()).getFirst(), Intrinsics.areEqual(AppSettings2.getChapterTXTPatternMatch(), (String)crt.getSecond()), new PresetRuleItemApply(crt, this, dialog));
      }

   }

   public PresetRuleMenuBuilder(PresetRuleAction presetRuleAction) {
      super(1);
      this.presetRuleAction = presetRuleAction;
   }
}
