/*
 * Sets up the reader's brightness panel from the stored settings and keeps the window brightness,
 * the seek bar and the checkbox in step. The constructor finds the views, then bindSettings
 * applies the brightness once, picks the icon and the visibilities, and attaches the checkbox and
 * seek-bar handlers. In night mode the night brightness drives the window and the seek bar, and
 * the checkbox is hidden. Otherwise the "use system" flag hides the seek bar and makes
 * getSavedBrightness return -1. Seek-bar progress runs 0..100, is divided by 100 for the window,
 * and is stored as an int when a drag ends.
 */
package app.reader;

import android.widget.CheckBox;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.torsazo.purereader.R;

import com.torsazo.purereader.activity.reader.ReaderActivity;
import com.torsazo.purereader.widget.reader.ReaderFrameView;
import com.torsazo.purereader.widget.theme.FilterImageView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public final class BrightnessPanel extends ReaderPanel {
    /**
     * These initializers run after super(view) has stored the frame view, which is why findView
     * can reach the child views here.
     */
    public IndicatorSeekBar seekBar = (IndicatorSeekBar) findView(R.id.seek_screen_brightness);
    public CheckBox nightCheckBox = (CheckBox) findView(R.id.check_night_mode);
    public FilterImageView iconView = (FilterImageView) findView(R.id.icon_brightness);

    public BrightnessPanel(ReaderFrameView view) {
        super(view);
        bindSettings();
    }

    /**
     * Static accessors let the local classes below read the panel's state.
     */
    public static final IndicatorSeekBar seekBarOf(BrightnessPanel panel) {
        return panel.seekBar;
    }

    public static final float savedBrightnessOf(BrightnessPanel panel) {
        return panel.getSavedBrightness();
    }

    public final void bindSettings() {
        // Night mode uses the night brightness, otherwise the saved brightness
        final class ApplyBrightnessAction extends LambdaBase<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                applyBrightness();
                return Unit.INSTANCE;
            }

            public final void applyBrightness() {
                ReaderActivity activity = BrightnessPanel.this.getReaderActivity();
                // The night brightness is stored as 0..100; dividing by 100 gives the window
                // value, e.g. 40 becomes 0.4.
                Float nightBrightness = ValueUtils.pick(Boolean.valueOf(AppSettings2.isNightModeActive()), Float.valueOf(AppSettings2.getBookNightBrightness() / 100.0f));
                BrightnessHelper.setBrightness(activity, nightBrightness != null ? nightBrightness.floatValue() : BrightnessPanel.savedBrightnessOf(BrightnessPanel.this));
            }

            public ApplyBrightnessAction() {
                super(0);
            }
        }
        // Applies the brightness as soon as the panel is built, before any user input.
        new ApplyBrightnessAction().invoke();
        FilterImageView filterImageView = this.iconView;
        // Night mode chooses one icon resource; when pick returns null, the day icon after the ?:
        // is used.
        Integer pickOrNull = ValueUtils.pick(Boolean.valueOf(AppSettings2.isNightModeActive()), Integer.valueOf(2131624022));
        filterImageView.setImageResource(pickOrNull != null ? pickOrNull.intValue() : 2131623958);
        IndicatorSeekBar seekBarView = this.seekBar;
        // In night mode the seek bar stays visible whatever the use-system flag says; only outside
        // night mode does that flag hide it.
        Integer pickOrNull2 = ValueUtils.pick(Boolean.valueOf(AppSettings2.isNightModeActive()), Integer.valueOf(ViewExtensionsKt.getVisibleValue()));
        int visibility;
        if (pickOrNull2 != null) {
            visibility = pickOrNull2;
        } else {
            Integer useSystemVisibility = ValueUtils.pick(Boolean.valueOf(AppSettings2.isBookBrightnessUseSystem()), Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
            visibility = useSystemVisibility != null ? useSystemVisibility.intValue() : ViewExtensionsKt.getVisibleValue();
        }
        seekBarView.setVisibility(visibility);
        CheckBox checkBox = this.nightCheckBox;
        // The checkbox is hidden in night mode and shown otherwise.
        Integer pickOrNull3 = ValueUtils.pick(Boolean.valueOf(AppSettings2.isNightModeActive()), Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
        checkBox.setVisibility(pickOrNull3 != null ? pickOrNull3.intValue() : ViewExtensionsKt.getVisibleValue());
        final class NightCheckBoxBinding extends LambdaBase<Unit> implements Function1<CheckBoxBinder, Unit> {
            @Override
            public Unit invoke(CheckBoxBinder binder) {
                bind(binder);
                return Unit.INSTANCE;
            }

            public final void bind(CheckBoxBinder binder) {
                // The checkbox shows the use-system flag, not the night-mode state.
                binder.setChecked(AppSettings2.isBookBrightnessUseSystem());
                final class UseSystemToggle extends LambdaBase<Unit> implements Function1<Boolean, Unit> {
                    @Override
                    public Unit invoke(Boolean checked) {
                        onToggle(checked.booleanValue());
                        return Unit.INSTANCE;
                    }

                    /**
                     * Checking the box hides the seek bar, stores the flag and reapplies the saved
                     * brightness, which is -1 while the box is checked.
                     */
                    public final void onToggle(boolean checked) {
                        IndicatorSeekBar panelSeekBar = BrightnessPanel.seekBarOf(BrightnessPanel.this);
                        Integer toggleVisibility = ValueUtils.pick(Boolean.valueOf(checked), Integer.valueOf(ViewExtensionsKt.getGoneVisibility()));
                        panelSeekBar.setVisibility(toggleVisibility != null ? toggleVisibility.intValue() : ViewExtensionsKt.getVisibleValue());
                        // The flag must be stored before savedBrightnessOf runs, because
                        // getSavedBrightness reads it to choose between -1 and the stored value.
                        AppSettings2.setBookBrightnessUseSystem(checked);
                        BrightnessHelper.setBrightness(BrightnessPanel.this.getReaderActivity(), BrightnessPanel.savedBrightnessOf(BrightnessPanel.this));
                    }

                    public UseSystemToggle() {
                        super(1);
                    }
                }
                binder.setOnChecked(new UseSystemToggle());
            }

            public NightCheckBoxBinding() {
                super(1);
            }
        }
        ViewExtensionsKt.bindCheckBox(this.nightCheckBox, new NightCheckBoxBinding());
        IndicatorSeekBar seekBar2 = this.seekBar;
        // The seek bar opens at the stored night value in night mode and at the day value
        // otherwise, converted from int to float.
        Float pickOrNull4 = ValueUtils.pick(Boolean.valueOf(AppSettings2.isNightModeActive()), Float.valueOf(TextUtils2.toFloat(Integer.valueOf(AppSettings2.getBookNightBrightness()))));
        seekBar2.setProgress(pickOrNull4 != null ? pickOrNull4.floatValue() : TextUtils2.toFloat(Integer.valueOf(AppSettings2.getBookBrightness())));
        this.seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Previews the value while the user drags, e.g. 75 becomes 0.75; nothing is saved
                // until the touch ends.
                BrightnessHelper.setBrightness(BrightnessPanel.this.getReaderActivity(), seekParams.progress / 100.0f);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBarView) {
                // The released value goes to the night or the day setting, depending on the mode
                // at that moment.
                boolean isNightModeActive = AppSettings2.isNightModeActive();
                int seekBarProgress = seekBarView.getProgress();
                if (!isNightModeActive) {
                    AppSettings2.setBookBrightness(seekBarProgress);
                } else {
                    AppSettings2.setBookNightBrightness(seekBarProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBarView) {
            }
        });
    }

    public final float getSavedBrightness() {
        // -1 while the system brightness setting is used
        Float pickOrNull = ValueUtils.pick(Boolean.valueOf(AppSettings2.isBookBrightnessUseSystem()), Float.valueOf(-1.0f));
        // Ignores night mode; with the flag off, a stored 60 gives 0.6.
        return pickOrNull != null ? pickOrNull.floatValue() : AppSettings2.getBookBrightness() / 100.0f;
    }
}
