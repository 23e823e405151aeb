package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; no registry serves the library): what the X and Y axes share: label formatter, colours, grid lines, range.
 */
public abstract class AxisBase {
    private AxisValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private float granularity = 1f;
    private boolean centerAxisLabels;
    private Float axisMin;
    private Float axisMax;

    public void setValueFormatter(AxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label text for a value: the formatter's, or the value with its decimals dropped. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return String.valueOf((long) value);
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setCenterAxisLabels(boolean center) {
        centerAxisLabels = center;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    /** The fixed minimum, or null when the data decides it. */
    public Float getAxisMin() {
        return axisMin;
    }

    /** The fixed maximum, or null when the data decides it. */
    public Float getAxisMax() {
        return axisMax;
    }
}
