/*
 * Sets all four page margin seek bars and the matching global config paddings back to 25 when
 * clicked, then stores the config.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.ReaderDataManager;
import kotlin.Unit;

public final class ResetMarginsOnClick extends LambdaBase<Unit>
        implements Function1<View, Unit> {
    public final IndicatorSeekBar topBar;
    public final IndicatorSeekBar bottomBar;
    public final IndicatorSeekBar leftBar;
    public final IndicatorSeekBar rightBar;

    public ResetMarginsOnClick(IndicatorSeekBar topBar, IndicatorSeekBar bottomBar,
                               IndicatorSeekBar leftBar, IndicatorSeekBar rightBar) {
        super(1);
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.leftBar = leftBar;
        this.rightBar = rightBar;
    }

    @Override
    public Unit invoke(View view) {
        resetAllProgress(view);
        return Unit.INSTANCE;
    }

    public final void resetAllProgress(View view) {
        // The bars move first so the sliders show the default. The paddings are then set
        // explicitly instead of being left to the bars' listeners.
        topBar.setProgress(25.0f);
        bottomBar.setProgress(25.0f);
        leftBar.setProgress(25.0f);
        rightBar.setProgress(25.0f);
        ReaderDataManager.getGlobalBookConfig().setPaddingTop(25);
        ReaderDataManager.getGlobalBookConfig().setPaddingBottom(25);
        ReaderDataManager.getGlobalBookConfig().setPaddingLeft(25);
        ReaderDataManager.getGlobalBookConfig().setPaddingRight(25);
        // One save covers all four sides, because a click has no drag whose release would trigger
        // a listener's save.
        ReaderDataManager.saveGlobalBookConfig();
    }
}
