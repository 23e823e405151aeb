/*
 * Draws a small battery gauge: an outlined body, a filled head and an inner bar whose width and
 * colour follow the device battery. initSizes builds the two rectangles once in each constructor.
 * While the view is attached, batteryReceiver updates charging and power from battery broadcasts,
 * and setPower invalidates so onDraw repaints with the new values.
 */
package com.torsazo.purereader.widget.reader.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.torsazo.purereader.R;

import app.reader.PureLogger;

public class BatteryView extends View {

    /**
     * Battery body outline in pixels; onDraw also derives the inner bar's bounds from it, inset by
     * padding.
     */
    public RectF rect;
    public RectF headRect;
    //画边框、芯头的颜色
    public int bkgColor;
    //画边框的画笔宽度
    public int strokeWidth;
    //总宽度
    public int width;
    //总高度
    public int height;
    //电池芯头的宽度
    public int headWidth;
    //电池芯头的高度
    public int headHeight;
    //画内部矩形
    public int padding;
    //电池边框圆角
    public float cornerRadius;
    /**
     * Fraction of full charge, level divided by scale, so 45 of 100 gives 0.45; onDraw multiplies
     * it by the inner width.
     */
    public float power;
    //是否充电
    public boolean charging;

    /**
     * charging is assigned before setPower, so the invalidate that setPower issues already sees
     * the new charging state.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 充电状态
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            //如果状态为正在充电或充满，则标记为正在充电
            charging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
            // 当前电量
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // 最大电量
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // 手机当前电量
            setPower(level / (float) scale);
        }
    };

    public BatteryView(Context context) {
        super(context);
        initSizes();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    public final int getBkgColor() {
        return bkgColor;
    }

    /**
     * All sizes are in pixels. At density 2, stroke and padding are 2, width 40 and height 22. The
     * body is (2,2,40,20), so its width is 38. The head is (40,5,44,17), centred with integer
     * division.
     */
    public final void initSizes() {
        bkgColor = getResources().getColor(R.color.pagerColor);
        strokeWidth = padding = dp(1);
        width = dp(20);
        height = dp(11);
        headWidth = dp(2);
        headHeight = dp(6);
        rect = new RectF(strokeWidth, strokeWidth, width, height - strokeWidth);
        PureLogger.INSTANCE.debug("mMainRect: " + rect);
        headRect = new RectF(rect.width() + strokeWidth,
                (height - headHeight) / 2,
                rect.width() + strokeWidth + headWidth,
                (height + headHeight) / 2);
        PureLogger.INSTANCE.debug("mHeadRect: " + headRect);
        // cornerRadius is a raw pixel value that is not passed through dp, so it does not grow
        // with density.
        cornerRadius = 4;
    }

    @Override
    public void onAttachedToWindow() {
        // Battery-changed broadcasts are sticky, so the current state is delivered right after
        // registering rather than only at the next change.
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow, so updates only arrive while the view
        // is in a window.
        getContext().unregisterReceiver(batteryReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int power_width;
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(getBkgColor());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getBkgColor());
        canvas.drawRect(headRect, mPaint);
        // A fresh Paint for the bar resets the stroke style and width used above to the default
        // fill.
        mPaint = new Paint();
        // Green while charging or full, red below 10 percent, otherwise the same colour as the
        // frame.
        if (charging)
            mPaint.setColor(Color.GREEN);
        else if (power < 0.1)
            mPaint.setColor(Color.RED);
        else
            mPaint.setColor(getBkgColor());
        // At density 2 the body is 38 wide and padding is 2, so the inner span is 34; at power 0.5
        // the bar is 17 pixels wide and runs from x 4 to 21 and y 4 to 18.
        power_width = (int) (power * (rect.width() - padding * 2));
        canvas.drawRect(new Rect((int) (rect.left + padding), (int) (rect.top + padding), (int) (rect.left + padding + power_width), (int) (rect.bottom - padding)), mPaint);
    }

    /**
     * Scales a dp amount by the screen density and truncates, so 11 at density 2.75 gives 30.
     */
    public final int dp(int px) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) (px * metrics.density);
    }

    /**
     * Invalidates so the frame, head and bar redraw in the new colour.
     */
    public void setBkgColor(int bkgColor) {
        this.bkgColor = bkgColor;
        invalidate();
    }

    private void setPower(float power) {
        this.power = power;
        invalidate();
    }
}
