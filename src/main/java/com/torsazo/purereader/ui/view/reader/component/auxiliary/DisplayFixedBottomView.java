/*
 * Invisible filler view that reserves room at the bottom of a layout for the device's bottom safe
 * margin. It is fully transparent and takes the full width of its spec. Its height is the bottom
 * inset when one exists, otherwise a default bottom height, plus 15 dp in both cases.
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
 * 这是一个根据设备的安全边距添加根布局底边补偿空白的空视图
 *
 */
public final class DisplayFixedBottomView extends BasicView {
    public DisplayFixedBottomView(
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
        // The height spec is ignored; with a 48 px inset and dp(15) coming to 30, the measured
        // height is 78.
        Integer bottomInset = ConditionUtils.valueIf(ScreenUtils.hasBottomInset(), ScreenUtils.getBottomInset());
        setMeasuredDimension(width, (bottomInset != null ? bottomInset.intValue() : ScreenUtils.getDefaultBottomHeight()) + ViewUtils.dp(15));
    }
}
