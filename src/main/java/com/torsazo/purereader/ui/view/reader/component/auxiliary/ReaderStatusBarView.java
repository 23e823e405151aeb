/*
 * Status strip for the reading screen that inflates a layout holding the battery view, a clock and
 * a right-hand tip text, and exposes them through simple setters.
 */
package com.torsazo.purereader.ui.view.reader.component.auxiliary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.ui.view.component.auxiliary.TextClock;
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这是一个小说阅读状态信息布局界面
 * <p>包含了电池显示、时间显示、右侧提示内容</p>
 *
 */
public final class ReaderStatusBarView extends LinearLayout {
    @NotNull
    public ReadBatteryView battery;
    @NotNull
    public TextClock clock;
    @NotNull
    public TextView tipText;

    public ReaderStatusBarView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.inflate(this, R.layout.wgt_reader_status_bar);
        battery = (ReadBatteryView) ViewUtils.findView(this, R.id.wgt_rbb_battery);
        clock = (TextClock) ViewUtils.findView(this, R.id.wgt_rbb_clock);
        tipText = (TextView) ViewUtils.findView(this, R.id.wgt_rbb_right_text);
    }

    public final void startClock() {
        clock.startTicking();
    }

    public final void stopClock() {
        clock.stopTicking();
    }

    /**
     * Returns 0 on every call and does not report the colour last passed to setTintColor.
     */
    public final int getTintColor$app_release() {
        return 0x00000000;
    }

    @NotNull
    public final String getTipText$app_release() {
        return ViewUtils.getTextString(tipText);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden battery gives up its space and the other
     * children of this linear layout move over.
     */
    public final void setBatteryVisible$app_release(boolean visible) {
        battery.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies one colour to all three children, passing it to the battery view's own setTintColor
     * so its icon and percentage text match.
     */
    public final void setTintColor$app_release(int color) {
        battery.setTintColor$app_release(color);
        clock.setTextColor(color);
        tipText.setTextColor(color);
    }

    public final void setTipText$app_release(@NotNull String text) {
        tipText.setText(text);
    }
}
