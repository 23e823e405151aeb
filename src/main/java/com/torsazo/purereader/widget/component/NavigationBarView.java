package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * Spacer at the bottom of the base screen that takes the height of the system navigation bar, so
 * that content drawn behind the bar is not covered. BaseActivity invalidates it when the bars are
 * shown or hidden.
 */
public class NavigationBarView extends LinearLayout {

    /** Bottom inset of the system bars last seen */
    private int navigationBarHeight = 0;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int height = insets.getSystemWindowInsetBottom();
        if (height != navigationBarHeight) {
            navigationBarHeight = height;
            requestLayout();
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), navigationBarHeight);
    }
}
