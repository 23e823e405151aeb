package com.warkiz.widget;

/**
 * Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget; no registry serves the library):
 * what a seek bar reports to its {@link OnSeekChangeListener} on each change.
 */
public class SeekParams {
    public final IndicatorSeekBar seekBar;
    /** The current progress. */
    public int progress;
    /** True when the change came from the user's touch. */
    public boolean fromUser;
    /** The index of the tick nearest to the progress (0 when the bar has no ticks). */
    public int position;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
