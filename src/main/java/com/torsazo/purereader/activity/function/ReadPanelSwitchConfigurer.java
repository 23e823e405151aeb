/*
 * Sets up the read panel switch. ViewExtensionsKt.bindSwitch hands it the CheckBoxBinder; it sets
 * the check state from the stored setting and then attaches ReadPanelSwitchChangeListener.
 */
package com.torsazo.purereader.activity.function;

import app.reader.AppSettings2;
import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class ReadPanelSwitchConfigurer extends LambdaBase<Unit> implements Function1<CheckBoxBinder, Unit> {
    public static final ReadPanelSwitchConfigurer INSTANCE = new ReadPanelSwitchConfigurer();

    @Override
    public Unit invoke(CheckBoxBinder checkBoxBinder) {
        configureReadPanelSwitch(checkBoxBinder);
        return Unit.INSTANCE;
    }

    public final void configureReadPanelSwitch(CheckBoxBinder checkBoxBinder) {
        // The initial state is read from the same setting the listener writes, which keeps the
        // switch and AppSettings2 in step.
        checkBoxBinder.setChecked(AppSettings2.isMinePanelBookCoinShow());
        checkBoxBinder.setOnChecked(ReadPanelSwitchChangeListener.INSTANCE);
    }

    public ReadPanelSwitchConfigurer() {
        super(1);
    }
}
