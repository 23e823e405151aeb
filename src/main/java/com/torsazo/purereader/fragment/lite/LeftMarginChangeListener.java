package com.torsazo.purereader.fragment.lite;

import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

import app.reader.ReaderDataManager;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Writes every progress step into the left margin, then fills the label from the config, so the
 * label always shows the stored value.
 */
public final class LeftMarginChangeListener implements OnSeekChangeListener {
    public final TextView textView;

    public LeftMarginChangeListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        ReaderDataManager.getGlobalBookConfig().setPaddingLeft(seekParams.progress);
        textView.setText(ReaderDataManager.getGlobalBookConfig().getPaddingLeft() + "px");
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Runs when the finger leaves the bar, so the last value of the drag is stored.
        ReaderDataManager.saveGlobalBookConfig();
    }
}
