/*
 * Click handler for the chapter pattern item. Each click builds a RuleMenuBuilder from this
 * handler and the clicked view, then opens it as a pop-up owned by the fragment.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.torsazo.purereader.widget.component.SimpleItemView;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;
import app.reader.ViewDialogsKt;

public final class RuleSelectClick extends LambdaBase implements Function1 {
   public final ReaderProSiteFragment fragment;
   /**
    * The rule item whose subtitle the preset, manual-save and restore actions rewrite after
    * changing the pattern.
    */
   public final SimpleItemView view;

   @Override
   public Object invoke(Object arg) {
      this.showRuleMenu((View)arg);
      return Unit.INSTANCE;
   }

   public final void showRuleMenu(View clickedView) {
      ViewDialogsKt.constructPopDialog(this.fragment, (Function1)(new RuleMenuBuilder(this, clickedView)));
   }

   public RuleSelectClick(ReaderProSiteFragment fragment, SimpleItemView view) {
      super(1);
      this.fragment = fragment;
      this.view = view;
   }
}
