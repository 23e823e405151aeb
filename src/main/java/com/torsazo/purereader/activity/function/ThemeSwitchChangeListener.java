/*
 * Checked-change callback for the night theme switch in SiteActivity. It writes the new state with
 * setSystemNightMode and flags the current activity to refresh on resume.
 */
package com.torsazo.purereader.activity.function;

import com.torsazo.purereader.activity.base.BaseActivity;

import app.reader.AppHolder;
import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class ThemeSwitchChangeListener extends LambdaBase<Unit> implements Function1<Boolean, Unit> {
    public static final ThemeSwitchChangeListener INSTANCE = new ThemeSwitchChangeListener();

    @Override
    public Unit invoke(Boolean bool) {
        setThemeEnabled(bool);
        return Unit.INSTANCE;
    }

    /**
     * The setting is saved even when no current activity exists; in that case only the refresh
     * flag is skipped.
     */
    public final void setThemeEnabled(boolean z) {
        AppSettings2.setSystemNightMode(z);
        BaseActivity activity = AppHolder.getCurrentActivity();
        if (activity != null) {
            activity.setRefreshOnResume(true);
        }
    }

    public ThemeSwitchChangeListener() {
        super(1);
    }
}
