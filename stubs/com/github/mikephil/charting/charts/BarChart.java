/*
 * Keeps every setting in fields and does all of its work in onDraw. Each pass recomputes the data
 * range, lays out the plot area and draws from those numbers.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting; no registry serves the
 * library), with only the members the program calls. It draws the bars of the data it is given
 * (heights against the left axis, which fixed minimum and maximum values override), the left axis
 * labels and grid, the x axis labels, value labels when a set enables them, and the no-data text
 * while there is nothing to draw. {@link #animateY(int)} grows the bars from the base line. The
 * chart takes no touch input, so the touch, scale and zoom switches are only kept.
 */
public class BarChart extends View {
    private BarData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private String description = "";
    private boolean drawValueAboveBar = true;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean fitBars;
    private boolean autoScaleMinMax;
    private float phaseY = 1f;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    /**
     * Only stored and never read by onDraw. In the library, the y axis then follows the entries in
     * the visible range.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMax;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * The right axis is kept only for its setters and is never drawn here, whereas the library
     * draws it unless it is disabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /**
     * Only redraws. The library also recomputes the data's minimum, maximum and chart offsets,
     * which this stub instead does on every onDraw.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Grows the bars from the base line over the given time. */
    public void animateY(int durationMillis) {
        // ValueAnimator's default interpolator eases in and out, whereas the library's animateY
        // without an easing grows the bars at a linear rate.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float half = data.getBarWidth() / 2f;
        float xFrom = minX - (fitBars ? half : 0.5f);
        float xTo = maxX + (fitBars ? half : 0.5f);
        float yFrom = axisLeft.getAxisMin() != null ? axisLeft.getAxisMin() : minY;
        float yTo = axisLeft.getAxisMax() != null ? axisLeft.getAxisMax() : maxY;
        if (yTo <= yFrom) yTo = yFrom + 1f;

        // the plot area, leaving room for the axis labels
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float labelWidth = 0f;
        // Always six labels at even fifths of the range. The library rounds its label step to a
        // round value instead.
        int yLabels = 5;
        String[] yTexts = new String[yLabels + 1];
        for (int i = 0; i <= yLabels; i++) {
            yTexts[i] = axisLeft.getFormattedLabel(yFrom + (yTo - yFrom) * i / yLabels);
            labelWidth = Math.max(labelWidth, textPaint.measureText(yTexts[i]));
        }
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth + dp(6) : dp(4));
        float right = getWidth() - getPaddingRight() - dp(4);
        float xLabelHeight = dp(xAxis.getTextSize()) * 1.6f;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = getPaddingTop() + dp(14) + (xBottom ? 0 : xLabelHeight);
        float bottom = getHeight() - getPaddingBottom() - (xBottom ? xLabelHeight : dp(4));
        if (right <= left || bottom <= top) return;
        viewPort.set(left, top, right, bottom);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // left axis labels and grid
        if (axisLeft.isEnabled()) {
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(dp(0.5f));
            for (int i = 0; i <= yLabels; i++) {
                float y = bottom - (bottom - top) * i / yLabels;
                canvas.drawText(yTexts[i], left - dp(4), y + textPaint.getTextSize() / 3f, textPaint);
                if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(left, y, right, y, paint);
            }
        }
        float xScale = (right - left) / (xTo - xFrom);
        float yScale = (bottom - top) / (yTo - yFrom);
        float base = bottom - (Math.max(yFrom, 0f) - yFrom) * yScale;
        // bars and their values
        ValueFormatter formatter = data.getValueFormatter();
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (BarEntry e : set.getEntries()) {
                float l = left + (e.getX() - half - xFrom) * xScale;
                float r = left + (e.getX() + half - xFrom) * xScale;
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(l, top, r, bottom, paint);
                }
                float y = Math.max(top, base - (e.getY() - Math.max(yFrom, 0f)) * yScale * phaseY);
                paint.setColor(set.getColor());
                canvas.drawRect(l, Math.min(y, base), r, Math.max(y, base), paint);
                if (set.isDrawValuesEnabled()) {
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, s, viewPort)
                            : String.valueOf(e.getY());
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextSize(dp(set.getValueTextSize()));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float ty = drawValueAboveBar ? y - dp(3) : y + textPaint.getTextSize() + dp(2);
                    canvas.drawText(text, (l + r) / 2f, ty, textPaint);
                }
            }
        }
        // x axis labels
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(xAxis.getGranularity(), 1e-3f);
            float labelY = xBottom ? bottom + textPaint.getTextSize() * 1.2f : top - dp(4);
            for (float x = (float) Math.ceil(minX / step) * step; x <= maxX + 1e-3f; x += step) {
                float px = left + (x - xFrom) * xScale + (xAxis.isCenterAxisLabelsEnabled() ? step * xScale / 2f : 0f);
                canvas.drawText(xAxis.getFormattedLabel(x), px, labelY, textPaint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, top, px, bottom, paint);
                }
            }
        }
        if (!description.isEmpty()) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(dp(8));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - getPaddingBottom() - dp(2), textPaint);
        }
    }
}
