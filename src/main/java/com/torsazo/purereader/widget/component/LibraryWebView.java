package com.torsazo.purereader.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torsazo.purereader.activity.base.BaseActivity;
import com.torsazo.purereader.utils.ui.impl.js.LibraryJsImpl;

/**
 * WebView of the library tab, with the "client" bridge LibraryJsImpl. The page can stop the
 * surrounding pull-to-refresh (enableRefresh) and take every drag for itself (intercept).
 */
public class LibraryWebView extends BaseWebView {

    /** Whether a pull on the page may start the parent's refresh */
    private boolean enableRefresh = true;

    /** Whether the page keeps every drag from its parents */
    private boolean intercept = false;

    public LibraryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView("PureLibrary", new LibraryJsImpl(this, (BaseActivity) context));
    }

    public final boolean getEnableRefresh() {
        return enableRefresh;
    }

    public final void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public final boolean getIntercept() {
        return intercept;
    }

    public final void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Parents (the refresh layout, the tab pager) are kept from taking over the gesture when
        // the page asked for it.
        if ((intercept || !enableRefresh) && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
