/*
 * Updates a label with the font-size seek bar's position while it is dragged, without writing or
 * storing any config.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public final class FontSizeChangeListener implements OnSeekChangeListener {
    public final TextView textView;

    public FontSizeChangeListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // The raw progress is shown with a px suffix, so progress 16 gives a label ending in
        // "16px".
        textView.setText("当前大小 - " + seekParams.progress + "px");
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    }
}
