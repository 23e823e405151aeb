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
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        ReaderDataManager.getGlobalBookConfig().setBackgroundColorAlpha(seekParams.progress);
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Runs when the finger leaves the bar, so the last value of the drag is stored.
        ReaderDataManager.saveGlobalBookConfig();
    }
}
