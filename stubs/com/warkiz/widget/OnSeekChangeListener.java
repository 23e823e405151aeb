package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's listener (com.warkiz.widget; no registry serves the library).
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
