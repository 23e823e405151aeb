package com.torsazo.purereader.fragment.lite;

import app.reader.CheckBoxBinder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.ReaderDataManager;
import kotlin.Unit;

/**
 * Shared singleton that checks the box from the global bold-text flag and attaches the shared
 * CheckedSettingSaver to store later toggles.
 */
public final class ToggleItemBuilder extends LambdaBase<Unit>
        implements Function1<CheckBoxBinder, Unit> {
    public static final ToggleItemBuilder INSTANCE = new ToggleItemBuilder();

    public ToggleItemBuilder() {
        super(1);
    }

    @Override
    public Unit invoke(CheckBoxBinder binder) {
        buildMenu(binder);
        return Unit.INSTANCE;
    }

    public final void buildMenu(CheckBoxBinder binder) {
        boolean isOn = ReaderDataManager.getGlobalBookConfig().getTextBold();
        // The stored state is set before the saver is attached, so loading it is never saved back.
        binder.setChecked(isOn);
        binder.setOnChecked(CheckedSettingSaver.INSTANCE);
    }
}
