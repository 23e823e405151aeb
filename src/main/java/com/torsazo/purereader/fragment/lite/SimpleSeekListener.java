package com.torsazo.purereader.fragment.lite;

import com.warkiz.widget.IndicatorSeekBar;

import app.reader.ReaderDataManager;
import app.reader.SeekChangeListener;
import app.reader.SeekParams;

/**
 * Stores each progress step as the seek progress, with no label to update.
 */
public final class SimpleSeekListener implements SeekChangeListener {
    @Override
    public void onStartTracking(IndicatorSeekBar seekBar) {
        // Runs at the start of a drag, before any value is written.
        ReaderDataManager.resetGlobalBookConfig();
    }

    @Override
    public void onProgressChanged(SeekParams seekParams) {
        ReaderDataManager.getGlobalBookConfig().setSeekProgress(seekParams.progress);
    }

    @Override
    public void onStopTracking(IndicatorSeekBar seekBar) {
    }
}
