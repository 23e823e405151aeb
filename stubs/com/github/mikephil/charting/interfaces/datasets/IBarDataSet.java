package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; no registry serves the library): a set of bars drawn in one colour.
 */
public interface IBarDataSet {
    List<BarEntry> getEntries();

    int getColor();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    int getValueTextColor();
}
