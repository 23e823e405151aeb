/*
 * Builds the advanced reading settings screen. setUpViews binds three switches to settings through
 * shared config singletons and shows the current volume-key mapping, page-turn speed and chapter
 * pattern as item subtitles. It also installs click handlers that open pop-up menus to change
 * these values. Each menu action writes the new value to AppSettings2 and rewrites the matching
 * subtitle itself, so the screen stays current without being rebuilt. The pattern item passes its
 * clicks to RuleSelectClick, which starts the chain of rule menu classes, and onUnbind empties the
 * view cache when the view is destroyed.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.torsazo.purereader.fragment.base.TitleFragment;
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;
import com.torsazo.purereader.widget.component.SimpleItemView;
import com.torsazo.purereader.widget.component.SwitchItemView;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.reader.LambdaBase;
import kotlin.Pair;
import app.reader.ReaderDataManager;
import kotlin.Unit;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import java.util.HashMap;
import java.util.Iterator;

public final class ReaderProSiteFragment extends TitleFragment {
   // Cache of views looked up by id
   public HashMap viewCache27;

   @Override
   public void loadData() {
      setContentLayout(2131493021);
   }

   @Override
   public void setUpViews() {
      showMessage("阅读高级功能设置");
      // Volume-key page-turn switch: SwitchItemConfig sets its state from isVolTurnPage, and
      // SwitchEnabledSetter writes changes back.
      ViewExtensionsKt.bindSwitch(((SwitchItemView)findCachedView(2131297033)).getInstance(), SwitchItemConfig.INSTANCE);
      final SimpleItemView volTurnView = (SimpleItemView)findCachedView(2131297034);
      StringBuilder volTurnBuilder = (new StringBuilder()).append("当前：");
      String volTurnText;
      // Only 3201 and 3202 are handled, and any other stored value makes setUpViews throw
      // IllegalStateException. A new mapping therefore needs a case here and an item in the menu
      // below. For example, 3202 gives the subtitle in which volume up is the next page.
      switch(AppSettings2.getVolTurnPageType()) {
      case 3201:
         volTurnText = "(音量+)上一页 (音量-)下一页";
         break;
      case 3202:
         volTurnText = "(音量+)下一页 (音量-)上一页";
         break;
      default:
         throw new IllegalStateException("Unknown vol turn type".toString());
      }

      volTurnView.setSubtitle(volTurnBuilder.append(volTurnText).toString());
      // AutoNotchScreen switch, bound through ToggleItemConfig and ToggleEnabledSetter.
      ViewExtensionsKt.bindSwitch(((SwitchItemView)findCachedView(2131297029)).getInstance(), ToggleItemConfig.INSTANCE);

      // Click on the volume key item: pick which volume key turns to the next page
      final class VolumeTurnConfig extends LambdaBase implements Function1 {
         @Override
         public Object invoke(Object arg) {
            showVolumeTurnMenu((View)arg);
            return Unit.INSTANCE;
         }

         /**
          * Runs on each click of the volume item. The clicked view becomes the anchor of a new
          * pop-up, and a fresh menu builder is made each time so the checked item reflects the
          * setting at that moment.
          */
         public final void showVolumeTurnMenu(View anchor) {
            final class VolumeTurnMenuBuilder extends LambdaBase implements Function1 {
               @Override
               public Object invoke(Object arg) {
                  fillVolumeTurnMenu((MenuPopDialog)arg);
                  return Unit.INSTANCE;
               }

               public final void fillVolumeTurnMenu(MenuPopDialog dialog) {
                  dialog.alignRight();
                  dialog.setAnchorView(anchor);
                  final class VolumeUpPreviousAction extends LambdaBase<Unit> implements Function0<Unit> {
                     @Override
                     public Unit invoke() {
                        apply();
                        return Unit.INSTANCE;
                     }

                     public final void apply() {
                        AppSettings2.setVolTurnPageType(3201);
                        // This subtitle repeats the text used by the switch above, so both must
                        // change together to keep the first caption and the updated caption the
                        // same.
                        volTurnView.setSubtitle("当前：(音量+)上一页 (音量-)下一页");
                     }

                     public VolumeUpPreviousAction() {
                        super(0);
                     }
                  }
                  // Checked only when the stored type is 3201. Because setUpViews rejects other
                  // values, at most one of the two items is checked.
                  dialog.addCheckableItem("(音量+)上一页 (音量-)下一页" + dialog.spaces(2),
                        AppSettings2.getVolTurnPageType() == 3201, new VolumeUpPreviousAction());
                  final class VolumeUpNextAction extends LambdaBase<Unit> implements Function0<Unit> {
                     @Override
                     public Unit invoke() {
                        apply();
                        return Unit.INSTANCE;
                     }

                     public final void apply() {
                        AppSettings2.setVolTurnPageType(3202);
                        volTurnView.setSubtitle("当前：(音量+)下一页 (音量-)上一页");
                     }

                     public VolumeUpNextAction() {
                        super(0);
                     }
                  }
                  dialog.addCheckableItem("(音量+)下一页 (音量-)上一页" + dialog.spaces(2),
                        AppSettings2.getVolTurnPageType() == 3202, new VolumeUpNextAction());
               }

               public VolumeTurnMenuBuilder() {
                  super(1);
               }
            }
            // The fragment owns the pop-up, and constructPopDialog hands the new dialog to
            // VolumeTurnMenuBuilder to fill.
            ViewDialogsKt.constructPopDialog(ReaderProSiteFragment.this, new VolumeTurnMenuBuilder());
         }

         public VolumeTurnConfig() {
            super(1);
         }
      }
      // Clicks pass the clicked view to VolumeTurnConfig.invoke, which uses it as the menu anchor.
      ViewExtensionsKt.setOnClick(volTurnView, (Function1)(new VolumeTurnConfig()));
      // BookLightNightMode switch, bound through OptionSwitchConfig and OptionSwitchSetter.
      ViewExtensionsKt.bindSwitch(((SwitchItemView)findCachedView(2131297027)).getInstance(), OptionSwitchConfig.INSTANCE);
      final SimpleItemView speedView = (SimpleItemView)findCachedView(2131297032);
      StringBuilder speedBuilder = (new StringBuilder()).append("当前：");
      String speedText;
      // The four speed codes 6501 to 6504 map to fastest, normal, slower and very slow, and
      // anything else throws, as with the volume mapping. The menu actions below rewrite the
      // subtitle with text matching these cases.
      switch(AppSettings2.getBookTurnPageSpeed()) {
      case 6501:
         speedText = "最快";
         break;
      case 6502:
         speedText = "正常";
         break;
      case 6503:
         speedText = "较慢";
         break;
      case 6504:
         speedText = "非常慢";
         break;
      default:
         throw new IllegalStateException("Unknown vol turn speed type".toString());
      }

      speedView.setSubtitle(speedBuilder.append(speedText).toString());

      // Click on the speed item: pick the volume key page turn speed
      final class SpeedConfig extends LambdaBase implements Function1 {
         @Override
         public Object invoke(Object arg) {
            showSpeedMenu((View)arg);
            return Unit.INSTANCE;
         }

         /**
          * Built the same way as the volume menu: the clicked view anchors a fresh pop-up whose
          * items are checked against the speed stored at the time of the click.
          */
         public final void showSpeedMenu(View anchor) {
            final class SpeedMenuBuilder extends LambdaBase implements Function1 {
               @Override
               public Object invoke(Object arg) {
                  fillSpeedMenu((MenuPopDialog)arg);
                  return Unit.INSTANCE;
               }

               public final void fillSpeedMenu(MenuPopDialog dialog) {
                  dialog.alignRight();
                  dialog.setAnchorView(anchor);
                  final class FastestSpeedAction extends LambdaBase<Unit> implements Function0<Unit> {
                     @Override
                     public Unit invoke() {
                        apply();
                        return Unit.INSTANCE;
                     }

                     public final void apply() {
                        AppSettings2.setBookTurnPageSpeed(6501);
                        speedView.setSubtitle("当前：最快");
                     }

                     public FastestSpeedAction() {
                        super(0);
                     }
                  }
                  // Each item pairs a label, a checked flag that compares the stored speed with
                  // its code, and an action that stores that code.
                  dialog.addCheckableItem("最快", AppSettings2.getBookTurnPageSpeed() == 6501, new FastestSpeedAction());
                  final class NormalSpeedAction extends LambdaBase<Unit> implements Function0<Unit> {
                     @Override
                     public Unit invoke() {
                        apply();
                        return Unit.INSTANCE;
                     }

                     public final void apply() {
                        AppSettings2.setBookTurnPageSpeed(6502);
                        speedView.setSubtitle("当前：正常");
                     }

                     public NormalSpeedAction() {
                        super(0);
                     }
                  }
                  dialog.addCheckableItem("正常", AppSettings2.getBookTurnPageSpeed() == 6502, new NormalSpeedAction());
                  final class SlowSpeedAction extends LambdaBase<Unit> implements Function0<Unit> {
                     @Override
                     public Unit invoke() {
                        apply();
                        return Unit.INSTANCE;
                     }

                     public final void apply() {
                        AppSettings2.setBookTurnPageSpeed(6503);
                        speedView.setSubtitle("当前：较慢");
                     }

                     public SlowSpeedAction() {
                        super(0);
                     }
                  }
                  dialog.addCheckableItem("较慢", AppSettings2.getBookTurnPageSpeed() == 6503, new SlowSpeedAction());
                  final class SlowestSpeedAction extends LambdaBase<Unit> implements Function0<Unit> {
                     @Override
                     public Unit invoke() {
                        apply();
                        return Unit.INSTANCE;
                     }

                     public final void apply() {
                        AppSettings2.setBookTurnPageSpeed(6504);
                        speedView.setSubtitle("当前：非常慢");
                     }

                     public SlowestSpeedAction() {
                        super(0);
                     }
                  }
                  dialog.addCheckableItem("最慢", AppSettings2.getBookTurnPageSpeed() == 6504, new SlowestSpeedAction());
               }

               public SpeedMenuBuilder() {
                  super(1);
               }
            }
            ViewDialogsKt.constructPopDialog(ReaderProSiteFragment.this, new SpeedMenuBuilder());
         }

         public SpeedConfig() {
            super(1);
         }
      }
      // Clicks on the speed item open the speed menu anchored at the clicked view.
      ViewExtensionsKt.setOnClick(speedView, (Function1)(new SpeedConfig()));
      SimpleItemView ruleView = (SimpleItemView)findCachedView(2131297021);
      // Starts as the raw pattern, so a custom pattern that matches no preset is shown as itself.
      String ruleName = AppSettings2.getChapterTXTPatternMatch();
      Iterator iterator = ReaderDataManager.getSettingPairs().iterator();

      // Show the preset's name when the current pattern is one of the presets
      while(iterator.hasNext()) {
         Pair crt;
         // The loop does not stop at a match, so if several presets share the pattern, the last
         // one's name is shown. For example, a stored pattern equal to the second pair's pattern
         // shows that pair's first value.
         if (Intrinsics.areEqual((String)(crt = (Pair)iterator.next()).getSecond(), AppSettings2.getChapterTXTPatternMatch())) {
            ruleName = (String)crt.getFirst();
         }
      }

      ruleView.setSubtitle("当前：" + ruleName);
      // RuleSelectClick keeps this fragment and ruleView so that the rule menus can open dialogs
      // and later rewrite this subtitle.
      ViewExtensionsKt.setOnClick(ruleView, new RuleSelectClick(this, ruleView));
   }

   @Override
   public void onUnbind() {
      // Guarded because the cache may never have been created.
      if (this.viewCache27 != null) {
         this.viewCache27.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Empties the view cache after the base class has torn down the view, so cached views are
      // dropped along with it.
      this.onUnbind();
   }
}
