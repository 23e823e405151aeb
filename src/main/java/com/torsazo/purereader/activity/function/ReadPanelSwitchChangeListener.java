/*
 * Checked-change callback for the read panel switch in SiteActivity. It writes the new state to
 * the MinePanelBookCoinShow setting and flags the current activity to refresh on resume.
 */
package com.torsazo.purereader.activity.function;

import com.torsazo.purereader.activity.base.BaseActivity;

import app.reader.AppHolder;
import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class ReadPanelSwitchChangeListener extends LambdaBase<Unit> implements Function1<Boolean, Unit> {
    public static final ReadPanelSwitchChangeListener INSTANCE = new ReadPanelSwitchChangeListener();

    @Override
    public Unit invoke(Boolean bool) {
        // The Boolean is unboxed here, so a null value from the binder would throw.
        setReadPanelEnabled(bool);
        return Unit.INSTANCE;
    }

    /**
     * The setting is saved even when no current activity exists; in that case only the refresh
     * flag is skipped.
     */
    public final void setReadPanelEnabled(boolean z) {
        AppSettings2.setMinePanelBookCoinShow(z);
        BaseActivity activity = AppHolder.getCurrentActivity();
        if (activity != null) {
            activity.setRefreshOnResume(true);
        }
    }

    public ReadPanelSwitchChangeListener() {
        super(1);
    }
}
