/*
 * Restores the auto page turn time to 30 on click. It moves the bar and writes and stores the
 * config value together, so the two agree.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class ProgressResetOnClick extends LambdaBase<Unit>
        implements Function1<View, Unit> {
    public final IndicatorSeekBar seekBar;

    public ProgressResetOnClick(IndicatorSeekBar seekBar) {
        super(1);
        this.seekBar = seekBar;
    }

    @Override
    public Unit invoke(View view) {
        resetProgress(view);
        return Unit.INSTANCE;
    }

    public final void resetProgress(View view) {
        seekBar.setProgress(30.0f);
        // The value is written directly as a long and saved at once, because a click has no end of
        // drag that would trigger a save.
        ReaderDataManager.getGlobalBookConfig().setAutoTurnPageTime(30L);
        ReaderDataManager.saveGlobalBookConfig();
    }
}
