/*
 * Battery indicator for the reading screen, driven by the system battery broadcast. The receiver
 * is registered while the view is attached to a window. Each broadcast updates charging and hands
 * the charge fraction to setPower, which shows either a percentage text or a level icon. setPower
 * also passes the same percentage and charging flag on to the current reader view. setTintColor
 * recolours both the icon and the text.
 */
package com.torsazo.purereader.ui.view.reader.component.auxiliary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.ui.view.component.auxiliary.FilterImageView;
import com.torsazo.purereader.ui.view.reader.core.ReaderCoreView;
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper;
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks;
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors;
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils;

import config.AppConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这是一个基于安卓系统广播监听电池变化情况的小说阅读电池界面
 *
 */
public final class ReadBatteryView extends FrameLayout {
    /**
     * Written by the receiver before setPower runs, which reads it to pick the charging icon.
     */
    public boolean charging;
    @NotNull
    public FilterImageView batteryIcon;
    @NotNull
    public TextView powerText;
    @NotNull
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NotNull Context context, @NotNull Intent intent) {
            var status = intent.getIntExtra("status", -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            var level = intent.getIntExtra("level", -1);
            var scale = intent.getIntExtra("scale", -1);
            // The fraction is level over scale, so 57 of 100 gives 0.57; if both extras are
            // missing, -1 over -1 gives 1.0.
            setPower((float) level / (float) scale);
        }
    };

    public ReadBatteryView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.inflate(this, R.layout.wgt_read_battery_view);
        batteryIcon = (FilterImageView) ViewUtils.findView(this, R.id.wgt_rbv_battery);
        powerText = (TextView) ViewUtils.findView(this, R.id.wgt_rbv_text);
        setTintColor$app_release(ThemeColors.getDefaultTintColor());
    }

    /**
     * In percentage mode the text is shown and the icon is the empty frame whatever the charging
     * state. Otherwise the text is hidden and the icon is the charging image or a level bucket.
     */
    private void setPower(float power) {
        if (AppConfig.isBatteryPercentShown()) {
            ViewUtils.show(powerText);
            powerText.setText(AnimationChecks.toText(AnimationChecks.toInt(100f * power)));
            batteryIcon.setImageResource(R.mipmap.battery_empty);
        } else {
            if (charging) {
                ViewUtils.hide(powerText);
                batteryIcon.setImageResource(R.mipmap.battery_change);
            } else {
                ViewUtils.hide(powerText);
                var temp = AnimationChecks.toInt(power * 100);
                // For 0.57, temp is 57 and falls in the 40 to 59 range, which shows battery60. A
                // temp below 0 or above 100 matches no branch and leaves the icon unchanged.
                if (temp >= 0 && temp < 10) {
                    batteryIcon.setImageResource(R.mipmap.battery0);
                } else if (10 <= temp && temp < 20) {
                    batteryIcon.setImageResource(R.mipmap.battery20);
                } else if (20 <= temp && temp < 40) {
                    batteryIcon.setImageResource(R.mipmap.battery40);
                } else if (40 <= temp && temp < 60) {
                    batteryIcon.setImageResource(R.mipmap.battery60);
                } else if (60 <= temp && temp < 80) {
                    batteryIcon.setImageResource(R.mipmap.battery80);
                } else if (80 <= temp && temp < 101) {
                    batteryIcon.setImageResource(R.mipmap.battery100);
                }
            }
        }
        ReaderCoreView readerView = ReaderHelper.INSTANCE.getReaderView();
        if (readerView != null) readerView.onBatteryChanged(AnimationChecks.toInt(power * 100), charging);
    }

    @Override
    public void onAttachedToWindow() {
        // This registration must stay paired with the unregister in onDetachedFromWindow, since
        // unregistering a receiver that is not registered throws. The battery-changed broadcast is
        // sticky, so the current state arrives right after registering.
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        getContext().unregisterReceiver(batteryReceiver);
        super.onDetachedFromWindow();
    }

    public final void setTintColor$app_release(int color) {
        batteryIcon.setFilterColor(color);
        ViewUtils.applyTextColor(powerText, color);
    }
}
