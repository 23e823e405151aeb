/*
 * Moves two seek bars to the same position of 20 when a view is clicked. It writes no config
 * itself, so whether anything is stored depends on the listeners already attached to those bars.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class DualProgressResetOnClick extends LambdaBase<Unit>
        implements Function1<View, Unit> {
    public final IndicatorSeekBar firstBar;
    public final IndicatorSeekBar secondBar;

    public DualProgressResetOnClick(IndicatorSeekBar firstBar, IndicatorSeekBar secondBar) {
        super(1);
        this.firstBar = firstBar;
        this.secondBar = secondBar;
    }

    @Override
    public Unit invoke(View view) {
        resetBothProgress(view);
        return Unit.INSTANCE;
    }

    /**
     * The clicked view is ignored; only the two bars given to the constructor move.
     */
    public final void resetBothProgress(View view) {
        firstBar.setProgress(20.0f);
        secondBar.setProgress(20.0f);
    }
}
