package com.torsazo.purereader.fragment.lite;

import com.warkiz.widget.IndicatorSeekBar;

import app.reader.ReaderConfigKt;
import app.reader.SeekChangeListener;
import app.reader.SeekParams;

/**
 * Stores each progress step as the seek progress, with no label to update.
 */
public final class SimpleSeekListener implements SeekChangeListener {
    @Override
    public void onStartTracking(IndicatorSeekBar seekBar) {
        // Runs at the start of a drag, before any value is written.
        ReaderConfigKt.resetGlobalBookConfig();
    }

    @Override
    public void onProgressChanged(SeekParams seekParams) {
        ReaderConfigKt.getGlobalBookConfig().setSeekProgress(seekParams.progress);
    }

    @Override
    public void onStopTracking(IndicatorSeekBar seekBar) {
    }
}
