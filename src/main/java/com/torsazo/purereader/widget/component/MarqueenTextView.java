package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义字母滚动 {@link androidx.appcompat.widget.AppCompatTextView}
 */
public final class MarqueenTextView extends AppCompatTextView {

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public MarqueenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ellipsizeMarquee();
        this.setSingleLine(true);
        this.setMarqueeRepeatLimit(-1);
    }

    /**
     * 设置省略号定位为句尾
     */
    public final void ellipsizeEnd() {
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置省略号定位为字母移动
     */
    public final void ellipsizeMarquee() {
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Called when the focus state of this view changes; only gaining focus is passed on.
     *
     * @param gainFocus True if the View has focus; false otherwise.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus)
            super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    /**
     * Called when the window containing this view gains or loses focus.  Note
     * that this is separate from view focus: to receive key events, both
     * your view and its window must have focus.  If a window is displayed
     * on top of yours that takes input focus, then your own window will lose
     * focus but the view focus will remain unchanged.
     *
     * @param hasWindowFocus True if the window containing this view now has
     *                       focus, false otherwise.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus)
            super.onWindowFocusChanged(true);
    }

    /**
     * 始终视为已获得焦点，使跑马灯持续滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
