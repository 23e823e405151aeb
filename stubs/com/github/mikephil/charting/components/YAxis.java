package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; no registry serves the library): a vertical axis.
 */
public class YAxis extends AxisBase {
}
