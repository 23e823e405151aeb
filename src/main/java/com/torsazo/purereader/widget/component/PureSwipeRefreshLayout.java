/*
 * Adds a pull-to-refresh container that colours its spinner from app settings and refuses to
 * intercept drags that are mostly horizontal, so horizontal scrollers inside it keep those
 * gestures. onInterceptTouchEvent records the down point and then measures each move against it.
 * Once a drag is judged horizontal, isHorizontalDrag keeps that verdict until the next up, cancel
 * or down event.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.reader.AppSettings2;
import app.reader.TextUtils2;
import app.reader.ValueUtils;

public final class PureSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Kept for the whole gesture so the verdict does not flip back when a horizontal drag later
     * curves vertical.
     */
    public boolean isHorizontalDrag;
    public float downY;
    public float downX;
    public final int touchSlop;

    public PureSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Minimum distance in pixels that a move must cover before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeColors(AppSettings2.getCurrentBrightness(), AppSettings2.getCurrentBrightness(), AppSettings2.getCurrentBrightness());
        Integer progressBackground = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0xFF3B3B3BL));
        setProgressBackgroundColorSchemeColor(progressBackground != null ? progressBackground : 0xFFFFFFFF);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = motionEvent.getY();
                downX = motionEvent.getX();
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag is left to the children
                if (isHorizontalDrag)
                    return false;
                float currentY = motionEvent.getY();
                float currentX = motionEvent.getX();

                float diffX = Math.abs(currentX - downX);
                float diffY = Math.abs(currentY - downY);
                // Example with touchSlop 16: a move of 20px across and 5px down is horizontal,
                // while a move of 10px across is inside the slop and is still passed to the parent
                // class.
                if (diffX > touchSlop && diffX > diffY) {
                    isHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isHorizontalDrag = false;
                break;
        }
        // Down events, vertical moves, and up or cancel events reach SwipeRefreshLayout, which
        // needs the down event to begin tracking a pull.
        return super.onInterceptTouchEvent(motionEvent);
    }
}
