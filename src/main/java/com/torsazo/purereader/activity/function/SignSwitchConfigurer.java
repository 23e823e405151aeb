/*
 * Sets up the sign switch when bindSwitch calls it. It sets the check state from the stored
 * MinePanelSignShow value and then attaches SignSwitchChangeListener.
 */
package com.torsazo.purereader.activity.function;

import app.reader.AppSettings2;
import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class SignSwitchConfigurer extends LambdaBase<Unit> implements Function1<CheckBoxBinder, Unit> {
    public static final SignSwitchConfigurer INSTANCE = new SignSwitchConfigurer();

    @Override
    public Unit invoke(CheckBoxBinder checkBoxBinder) {
        configureSignSwitch(checkBoxBinder);
        return Unit.INSTANCE;
    }

    public final void configureSignSwitch(CheckBoxBinder checkBoxBinder) {
        // SiteActivity binds this even while the sign row is hidden, so the check state still
        // follows the setting.
        checkBoxBinder.setChecked(AppSettings2.isMinePanelSignShow());
        checkBoxBinder.setOnChecked(SignSwitchChangeListener.INSTANCE);
    }

    public SignSwitchConfigurer() {
        super(1);
    }
}
