package com.torsazo.purereader.fragment.lite;

import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

import app.reader.ReaderDataManager;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Writes every progress step into the top margin, then fills the label from the config, so the
 * label always shows the stored value.
 */
public final class TopMarginChangeListener implements OnSeekChangeListener {
    public final TextView textView;

    public TopMarginChangeListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        ReaderDataManager.getGlobalBookConfig().setPaddingTop(seekParams.progress);
        textView.setText(ReaderDataManager.getGlobalBookConfig().getPaddingTop() + "px");
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Runs when the finger leaves the bar, so the last value of the drag is stored.
        ReaderDataManager.saveGlobalBookConfig();
    }
}
