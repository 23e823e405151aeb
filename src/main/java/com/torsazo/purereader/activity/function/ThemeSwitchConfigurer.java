/*
 * Sets up the night theme switch when bindSwitch calls it. It sets the check state from
 * isSystemNightMode and then attaches ThemeSwitchChangeListener.
 */
package com.torsazo.purereader.activity.function;

import app.reader.AppSettings2;
import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class ThemeSwitchConfigurer extends LambdaBase<Unit> implements Function1<CheckBoxBinder, Unit> {
    public static final ThemeSwitchConfigurer INSTANCE = new ThemeSwitchConfigurer();

    @Override
    public Unit invoke(CheckBoxBinder checkBoxBinder) {
        configureThemeSwitch(checkBoxBinder);
        return Unit.INSTANCE;
    }

    public final void configureThemeSwitch(CheckBoxBinder checkBoxBinder) {
        // The initial state comes from the same setting the listener writes, which keeps the
        // switch and AppSettings2 in step.
        checkBoxBinder.setChecked(AppSettings2.isSystemNightMode());
        checkBoxBinder.setOnChecked(ThemeSwitchChangeListener.INSTANCE);
    }

    public ThemeSwitchConfigurer() {
        super(1);
    }
}
