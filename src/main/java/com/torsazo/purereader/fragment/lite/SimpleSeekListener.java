package com.torsazo.purereader.fragment.lite;

import com.warkiz.widget.IndicatorSeekBar;

import app.reader.ReaderDataManager;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Stores each progress step as the seek progress, with no label to update.
 */
public final class SimpleSeekListener implements OnSeekChangeListener {
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        // Runs at the start of a drag, before any value is written.
        ReaderDataManager.resetGlobalBookConfig();
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(seekParams.progress);
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    }
}
