package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.reader.AppConfig;
import kotlin.jvm.functions.Function0;
import app.reader.TaskRunner;
import kotlin.Unit;
import app.reader.ValueUtils;

/**
 * Bar whose height follows the status bar setting rather than its content.
 */
public final class StatusBarView extends LinearLayout {

    public StatusBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered width; height is the status bar height that BaseActivity stored in
        // AppConfig.getStatusBarHeight() once it is known (-1 before), otherwise the system's.
        TaskRunner.runSafely((Function0<Unit>) () -> {
            var width = View.MeasureSpec.getSize(widthMeasureSpec);
            Integer height = ValueUtils.valueIf(AppConfig.getStatusBarHeight() != -1, AppConfig.getStatusBarHeight());
            setMeasuredDimension(width, height != null ? height : ValueUtils.getStatusBarHeight(getContext()));
            return Unit.INSTANCE;
        });
    }
}
