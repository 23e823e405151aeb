package com.torsazo.purereader.fragment.lite;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.ReaderDataManager;
import kotlin.Unit;

/**
 * Keeps no state, so one shared INSTANCE serves every check box that toggles the global bold-text flag.
 */
public final class CheckedSettingSaver extends LambdaBase<Unit>
        implements Function1<Boolean, Unit> {
    public static final CheckedSettingSaver INSTANCE = new CheckedSettingSaver();

    public CheckedSettingSaver() {
        super(1);
    }

    @Override
    public Unit invoke(Boolean checked) {
        saveChecked(checked.booleanValue());
        return Unit.INSTANCE;
    }

    public final void saveChecked(boolean checked) {
        ReaderDataManager.getGlobalBookConfig().setTextBold(checked);
        // Called only after the new flag is set.
        ReaderDataManager.saveGlobalBookConfig();
    }
}
