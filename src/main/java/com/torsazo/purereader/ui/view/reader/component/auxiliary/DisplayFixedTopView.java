/*
 * Invisible filler view that reserves room at the top of a layout for the device's top safe
 * margin, taking the full width of its spec.
 */
package com.torsazo.purereader.ui.view.reader.component.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.purereader.ui.view.basic.auxiliary.BasicView;
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils;
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils;
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这是一个根据设备的安全边距添加根布局顶边补偿空白的空视图
 *
 */
public final class DisplayFixedTopView extends BasicView {
    public DisplayFixedTopView(
            @NotNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
        setElevation(0.1f);
        ViewUtils.setupBlankView(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        var width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. When valueIf yields null, the view falls back to the default
        // top height, and unlike the bottom view no extra 15 dp is added.
        Integer topInset = ConditionUtils.valueIf(ScreenUtils.hasTopInset(), ScreenUtils.getTopInset());
        setMeasuredDimension(width, topInset != null ? topInset.intValue() : ScreenUtils.getDefaultTopHeight());
    }
}
