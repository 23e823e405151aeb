package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.torsazo.purereader.R;

/**
 * Stand-in for IndicatorSeekBar (com.warkiz.widget; no registry serves the library), built on the
 * platform SeekBar with only the members the program calls. Range and ticks come from the layout
 * (isb_min, isb_max, isb_progress, isb_tick_count); every change, by touch or by setProgress, is
 * reported to the {@link OnSeekChangeListener} with a {@link SeekParams}. While the user drags, the
 * indicator text (the format with ${PROGRESS} replaced) is drawn above the thumb.
 */
public class IndicatorSeekBar extends SeekBar {
    /** Progress track colour; applied by {@link #c_2()}. */
    protected int w;
    /** Thumb colour; applied by {@link #c_2()}. */
    protected int k_2;

    private float min;
    private int tickCount;
    private String indicatorFormat;
    private OnSeekChangeListener listener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0f);
        float max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100f);
        float progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min);
        tickCount = a.getInt(R.styleable.IndicatorSeekBar_isb_tick_count, 0);
        a.recycle();
        if (Build.VERSION.SDK_INT >= 26) setMin(Math.round(min));
        setMax(Math.round(max));
        super.setProgress(Math.round(progress));
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener == null) return;
                SeekParams params = new SeekParams(IndicatorSeekBar.this);
                params.progress = progress;
                params.fromUser = fromUser;
                params.position = tickPosition(progress);
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
                invalidate();
            }
        });
    }

    private int tickPosition(int progress) {
        if (tickCount < 2) return 0;
        float range = getMax() - min;
        if (range <= 0) return 0;
        return Math.round((progress - min) / range * (tickCount - 1));
    }

    public void setProgress(float progress) {
        super.setProgress(Math.round(progress));
    }

    public void setMax(float max) {
        setMax(Math.round(max));
    }

    /** The lowest value; the platform bar takes it from SDK 26 on. */
    public void setMin(float min) {
        this.min = min;
        if (Build.VERSION.SDK_INT >= 26) setMin(Math.round(min));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** The text shown above the thumb while dragging; ${PROGRESS} stands for the progress. */
    public void setIndicatorTextFormat(String format) {
        this.indicatorFormat = format;
        int room = Math.round(indicatorPaint.getTextSize() * 1.5f);
        if (getPaddingTop() < room) setPadding(getPaddingLeft(), room, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    /** Sets the thumb colours. */
    public void a(ColorStateList colors, int color) {
        k_2 = color;
        setThumbTintList(colors);
    }

    /** Sets the track colours. */
    public void c(ColorStateList colors, int color) {
        w = color;
        setProgressTintList(colors);
    }

    /** Applies the track and thumb colour fields. */
    public void c_2() {
        setProgressTintList(ColorStateList.valueOf(w));
        setThumbTintList(ColorStateList.valueOf(k_2));
        indicatorPaint.setColor(w);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorFormat == null || !isPressed() || getThumb() == null) return;
        String text = indicatorFormat.replace("${PROGRESS}", String.valueOf(getProgress()));
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        canvas.drawText(text, x, getPaddingTop() - indicatorPaint.descent(), indicatorPaint);
    }
}
