/*
 * A row of equal-width text tabs whose current tab is coloured and underlined, with taps and
 * position changes reported to one listener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout; no registry serves the
 * library), with only the members the program calls: a row of equal-width tabs, one per entry
 * given to {@link #setTabData}, the current one in the select colour and underlined by the
 * indicator. Tapping another tab, or {@link #setCurrentTab} with another position, selects it and
 * calls onTabSelect; tapping the current tab calls onTabReselect.
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int current;
    private int indicatorColor = Color.parseColor("#43A047");
    private int selectColor = Color.parseColor("#43A047");
    private int unselectColor = Color.parseColor("#757575");
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /**
     * An empty list gives an empty row here, whereas the library's setTabData throws
     * IllegalStateException on a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> entities) {
        removeAllViews();
        tabs.clear();
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        for (int i = 0; i < entities.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(entities.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> {
                if (position == current) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);
        }
        if (current >= tabs.size()) current = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return current;
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabs.size() || position == current) return;
        current = position;
        updateTabs();
        // Calls onTabSelect here as well as on a tap; the library's setCurrentTab only switches
        // the tab and leaves onTabSelect to taps.
        if (listener != null) listener.onTabSelect(position);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == current ? selectColor : unselectColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (current >= tabs.size()) return;
        View tab = tabs.get(current);
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
