/*
 * Moves one seek bar to position 20 on click and writes nothing to the config itself. Any stored
 * change depends on the listener attached to that bar.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class ProgressSetTo20OnClick extends LambdaBase<Unit>
        implements Function1<View, Unit> {
    public final IndicatorSeekBar seekBar;

    public ProgressSetTo20OnClick(IndicatorSeekBar seekBar) {
        super(1);
        this.seekBar = seekBar;
    }

    @Override
    public Unit invoke(View view) {
        setProgressTo20(view);
        return Unit.INSTANCE;
    }

    /**
     * The view argument is unused; the bar given to the constructor is the only target.
     */
    public final void setProgressTo20(View view) {
        seekBar.setProgress(20.0f);
    }
}
