/*
 * Pads a frame layout on its left and right by the display insets it is given. The insets listener
 * set up in the constructor copies the two side values into insetLeft and insetRight and into the
 * shared DisplayInsets store, then redraws. onMeasure later turns those fields into horizontal
 * padding, with top and bottom forced to zero, but only when the context is a BaseActivity that
 * does not ignore display insets.
 */
package com.torsazo.purereader.ui.view.component.nested;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.torsazo.purereader.ui.activity.base.BaseActivity;
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout;

import display.DisplayInsets;

import fc.j_2;
import fc.k_2;
import fc.q_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这是一个在刘海屏等特殊形状屏幕根据设备的安全边距添加左 \ 右顶边距的嵌套空间布局
 *
 */
public final class DisplayLeftRightFrameLayout extends BasicFrameLayout {
    /**
     * Both stay 0 until the first insets dispatch, so a measure pass before that pads nothing.
     */
    public int insetLeft;
    public int insetRight;

    public DisplayLeftRightFrameLayout(
            @NotNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Errors are caught and kept in a result object, which is then passed on
        Object result;
        try {
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
                Object insetsResult;
                try {
                    insetLeft = insets.m();
                    insetRight = insets.n();
                    DisplayInsets insetsStore = DisplayInsets.INSTANCE;
                    insetsStore.setLeft(insetLeft);
                    insetsStore.setRight(insetRight);
                    invalidate();
                    insetsResult = j_2.a(q_2.a);
                } catch (Throwable e) {
                    insetsResult = j_2.a(k_2.a(e));
                }
                j_2.c(insetsResult);
                // The insets are returned unchanged, so child views still receive them.
                return insets;
            });
            result = j_2.a(q_2.a);
        } catch (Throwable e) {
            result = j_2.a(k_2.a(e));
        }
        j_2.c(result);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Object result;
        try {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Padding is set after super.onMeasure, so children in this pass were measured with
            // the previous padding, and a changed value takes effect on the following layout.
            if (getContext() instanceof BaseActivity)
                if (!((BaseActivity) getContext()).isDisplayInsetsIgnored()) setPadding(insetLeft, 0, insetRight, 0);
            result = j_2.a(q_2.a);
        } catch (Throwable e) {
            result = j_2.a(k_2.a(e));
        }
        j_2.c(result);
    }
}
