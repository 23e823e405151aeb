/*
 * Bar chart of reading durations, with one bar per ReadDuration, its date labelled below and
 * compact durations on the left axis. setEntries copies data into a static list shared by every
 * instance. renderChart then configures the axes and builds bars from that list. The label
 * formatters read the same list through Companion and match each x position to the entry at that
 * index. setEntries therefore has to run before renderChart, and a later setEntries on any
 * instance changes the labels of every chart.
 */
package com.torsazo.purereader.widget.reader.component;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.torsazo.purereader.R;

import app.reader.ReadDuration;
import app.reader.AppSettings2;
import app.reader.DateUtils;
import app.reader.TextUtils2;
import app.reader.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class ReadDurationView extends BarChart {

    public static final Companion Companion = new Companion();

    /**
     * Static, so one list backs all instances and all the formatters.
     */
    public static final ArrayList<ReadDuration> entries = new ArrayList<>();

    public ReadDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNoDataText("暂时没有阅读数据哦~");
        setNoDataTextColor(context.getResources().getColor(R.color.pagerColor));
        setDrawValueAboveBar(true);
        // Touch, scaling and zoom are off, so the chart is display-only.
        setTouchEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setDrawBarShadow(false);
        setDrawGridBackground(false);
        setDescription("");
    }

    /**
     * Clears before copying so earlier data never mixes in; returns this so renderChart can be
     * chained.
     */
    public final ReadDurationView setEntries(ArrayList<ReadDuration> entries) {
        ReadDurationView.entries.clear();
        for (ReadDuration d : entries) ReadDurationView.entries.add(d);
        return this;
    }

    public final void renderChart() {
        // Stops on an empty list, which leaves the no-data text and keeps Collections.max below
        // from throwing on an empty collection.
        if (entries.isEmpty()) return;
        XAxis axis_x = getXAxis();
        axis_x.setValueFormatter(new XLabelFormatter());
        axis_x.setPosition(XAxis.XAxisPosition.BOTTOM);
        axis_x.setDrawGridLines(false);
        getAxisLeft().setDrawGridLines(false);
        axis_x.setCenterAxisLabels(false);
        axis_x.setGranularity(1f);
        axis_x.setTextColor(getContext().getResources().getColor(R.color.pagerColorLight));
        axis_x.setTextSize(7.5f);
        YAxis axis_y = getAxisLeft();
        axis_y.setValueFormatter(new YLabelFormatter());
        animateY(2500);
        axis_y.setAxisMinValue(0f);
        ArrayList<Integer> intEntries = new ArrayList<>();
        for (ReadDuration d : entries) intEntries.add(TextUtils2.toInt(d.getDuration()));
        // The axis top is the largest duration, so the tallest bar reaches the top.
        axis_y.setAxisMaxValue(TextUtils2.toFloat(Collections.max(intEntries)));
        axis_y.setTextColor(getContext().getResources().getColor(R.color.pagerColorLight));
        getAxisRight().setEnabled(false);
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        int i = 0;
        // i is incremented first, so i - 1 gives x positions 0, 1 and 2 for three entries,
        // matching the list indexes the x labels look up.
        for (ReadDuration d : entries) {
            i++;
            barEntries.add(new BarEntry(TextUtils2.toFloat(i - 1), TextUtils2.toFloat(d.getDuration())));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setColor(AppSettings2.getCurrentBrightness());
        // The toggle loop below flips this false, so value labels end up drawn.
        barDataSet.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        setData(new BarData(dataSets));
        setFitBars(true);
        barDataSet.setValueTextSize(7.5f);
        // With one x unit per bar, the bar width of 0.7 set next leaves a 0.3 gap between
        // neighbouring bars.
        barDataSet.setValueTextColor(getContext().getResources().getColor(R.color.pagerColorLight));
        ((BarData) getData()).setBarWidth(0.7f);
        ((BarData) getData()).setValueFormatter(new BarValueFormatter());
        invalidate();
        // Inverts each data set's value flag, so the false set above becomes true.
        for (IBarDataSet iBarDataSet : ((BarData) getData()).getDataSets())
            iBarDataSet.setDrawValues(!iBarDataSet.isDrawValuesEnabled());
        invalidate();
        // Flips the current auto-scale setting, so successive renderChart calls on the same chart
        // alternate it.
        setAutoScaleMinMaxEnabled(!isAutoScaleMinMaxEnabled());
        notifyDataSetChanged();
        invalidate();
    }

    public static final class Companion {
        public Companion() {
        }

        public final ArrayList<ReadDuration> getEntries() {
            return entries;
        }
    }

    public static final class XLabelFormatter implements AxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase xAxis) {
            try {
                // Maps an axis value to the entry at that index; an index outside the list, or any
                // other failure, yields an empty label.
                return DateUtils.formatMonthDay(Companion.getEntries().get(TextUtils2.toInt(value)).getDate());
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    public static final class YLabelFormatter implements AxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The value is truncated to a whole number before formatting.
            return DateUtils.formatDurationCompact((long) value);
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    public static final class BarValueFormatter implements ValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Bar labels are produced only while there are at most 15 entries; a null from takeIf
            // becomes an empty string.
            String text = ValueUtils.takeIf(Companion.getEntries().size() <= 15, DateUtils.formatDurationCompact((long) value));
            return text == null ? "" : text;
        }
    }
}
