/*
 * Draws two round-capped 270-degree arcs: the outer one at the animator's angle, and the inner
 * one, at 0.55 of the outer radius, turning 1.5 times as fast the other way. The animator loops
 * from 0 to 360 every 1.2 seconds and runs only while the view is attached and shown.
 */
package com.zyao89.view.zloading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for ZLoading's ZLoadingView (com.zyao89.view.zloading; no registry serves the library),
 * with only the members the program calls: a loading view that draws the chosen style in the
 * colour given to {@link #setColorFilter(int)} and turns it while it is shown.
 */
public class ZLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private Z_TYPE type = Z_TYPE.DOUBLE_CIRCLE;
    private float angle;

    public ZLoadingView(Context context) {
        this(context, null);
    }

    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
        animator.setDuration(1200L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        invalidate();
    }

    public void setColorFilter(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        boolean shown = isAttachedToWindow() && isShown();
        if (shown && !animator.isStarted()) animator.start();
        else if (!shown && animator.isStarted()) animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r1 = size / 2f - stroke;
        float r2 = r1 * 0.55f;
        outer.set(cx - r1, cy - r1, cx + r1, cy + r1);
        inner.set(cx - r2, cy - r2, cx + r2, cy + r2);
        canvas.drawArc(outer, angle, 270f, false, paint);
        canvas.drawArc(inner, -angle * 1.5f, 270f, false, paint);
    }
}
