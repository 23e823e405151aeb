/*
 * Lets the user pick one of five app font size modes with a seek bar, and previews the chosen mode
 * on five sample text views. On start it reads the stored mode, remembers it in savedFontSize,
 * scales the samples and moves the bar to the matching position. Each seek writes the new mode
 * straight to AppSettings2 and rescales the samples. On back, if the stored mode differs from the
 * remembered one, a dialog offers to restart the top activity instead of closing.
 */
package com.torsazo.purereader.activity.function;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleActivity;
import com.torsazo.purereader.widget.theme.FluentSeekBar;
import com.warkiz.widget.IndicatorSeekBar;

import app.reader.AppHolder;
import app.reader.AppSettings2;
import app.reader.ViewDialogsKt;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import kotlin.Unit;

import java.util.HashMap;

/**
 * 字体大小设置
 */
public final class FontSizeActivity extends TitleActivity {
    public TextView fontSize16Text; /* 小字体演示 */
    public TextView fontSize20Text; /* 常规字体演示 */
    public TextView fontSize24Text; /* 中字体演示 */
    public TextView fontSize28Text; /* 大字体演示 */
    public HashMap<Integer, View> viewCache; /* 已查找过的控件缓存 */
    public TextView fontSize30Text; /* 超大字体演示 */
    /**
     * Mode read at start-up; onBackPressed compares it with the current stored mode to tell
     * whether it was changed on this screen.
     */
    public int savedFontSize = 5053; /* 暂存已经存好的字体大小设定 */

    @Override
    public void onInitialize(Bundle bundle) {
        /* 使用默认返回键 */
        enableDefaultBack();
        super.onInitialize(bundle);
        /* 设置 UI 样式 */
        setContentLayout(R.layout.activity_font_size);
        /* 设置标题 */
        setTitleText("\u5b57\u4f53\u5927\u5c0f");
        /* 获取并暂存控件 */
        fontSize16Text = (TextView) findCachedView(R.id.activity_fs_16tv);
        fontSize20Text = (TextView) findCachedView(R.id.activity_fs_20tv);
        fontSize24Text = (TextView) findCachedView(R.id.activity_fs_24tv);
        fontSize28Text = (TextView) findCachedView(R.id.activity_fs_28tv);
        fontSize30Text = (TextView) findCachedView(R.id.activity_fs_30tv);
        final FluentSeekBar fontSizeSeekBar = (FluentSeekBar) findCachedView(R.id.activity_fs_size_seekbar);
        /* 暂存字体大小 */
        savedFontSize = AppSettings2.getAppFontSizeMode();
        applyFontSize();
        /* 初始化字体大小进度条 */
        float progress;
        // Modes 5051 to 5055 map to bar positions 0 to 4; any other stored mode throws here,
        // before the listener is attached.
        switch (AppSettings2.getAppFontSizeMode()) {
            case 5051:
                progress = 0.0f;
                break;
            case 5052:
                progress = 1.0f;
                break;
            case 5053:
                progress = 2.0f;
                break;
            case 5054:
                progress = 3.0f;
                break;
            case 5055:
                progress = 4.0f;
                break;
            default:
                throw new IllegalStateException("Unknown font size");
        }
        fontSizeSeekBar.setProgress(progress);
        /* 为字体大小进度条添加事件 */
        fontSizeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Inverse of the mapping above, so position 2 writes 5053. The mode is saved on
                // every seek event, not only when the touch ends.
                switch (seekParams.position) {
                    case 0:
                        AppSettings2.setAppFontSizeMode(5051);
                        break;
                    case 1:
                        AppSettings2.setAppFontSizeMode(5052);
                        break;
                    case 2:
                        AppSettings2.setAppFontSizeMode(5053);
                        break;
                    case 3:
                        AppSettings2.setAppFontSizeMode(5054);
                        break;
                    case 4:
                        AppSettings2.setAppFontSizeMode(5055);
                        break;
                    default:
                        /* 未知位置时回到中等字体 */
                        AppSettings2.setAppFontSizeMode(5053);
                        break;
                }
                applyFontSize();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        /* 判断字体设定是否修改后不一致却未应用 */
        if (savedFontSize != AppSettings2.getAppFontSizeMode()) {
            /* 提醒修改的项目并询问是否重启 */
            ViewDialogsKt.createDialog(this, (dialog) -> {
                dialog.setMessage("\u65b0\u7684\u8bbe\u7f6e\u9700\u8981\u91cd\u542f\u5e94\u7528\u624d\u80fd\u751f\u6548\uff0c\u662f\u5426\u7acb\u5373\u91cd\u542f\uff1f");
                // The positive choice closes the dialog first, then calls restartTopActivity.
                dialog.setPositiveButton("\u662f", (view) -> {
                    dialog.cancel();
                    restartTopActivity();
                    return Unit.INSTANCE;
                });
                dialog.setNegativeText("\u5426");
                return Unit.INSTANCE;
            });
        } else
            super.onBackPressed();
    }

    /**
     * 应用字体大小
     */
    public final void applyFontSize() {
        // Mode 5053 uses the base sizes 16, 20, 24, 28 and 30 sp. Each other mode scales every
        // base by one factor: 5051 by 20/27 (16 becomes about 11.85), 5052 by 5/6 (about 13.33),
        // 5054 by 1.2 (19.2) and 5055 by 1.35 (21.6). An unknown mode matches no case and leaves
        // the sizes unchanged.
        switch (AppSettings2.getAppFontSizeMode()) {
            case 5051:
                fontSize16Text.setTextSize(11.851851f);
                fontSize20Text.setTextSize(14.814815f);
                fontSize24Text.setTextSize(17.777777f);
                fontSize28Text.setTextSize(20.74074f);
                fontSize30Text.setTextSize(22.222221f);
                break;
            case 5052:
                fontSize16Text.setTextSize(13.333333f);
                fontSize20Text.setTextSize(16.666666f);
                fontSize24Text.setTextSize(20.0f);
                fontSize28Text.setTextSize(23.333332f);
                fontSize30Text.setTextSize(24.999998f);
                break;
            case 5053:
                fontSize16Text.setTextSize(16.0f);
                fontSize20Text.setTextSize(20.0f);
                fontSize24Text.setTextSize(24.0f);
                fontSize28Text.setTextSize(28.0f);
                fontSize30Text.setTextSize(30.0f);
                break;
            case 5054:
                fontSize16Text.setTextSize(19.2f);
                fontSize20Text.setTextSize(24.0f);
                fontSize24Text.setTextSize(28.800001f);
                fontSize28Text.setTextSize(33.600002f);
                fontSize30Text.setTextSize(36.0f);
                break;
            case 5055:
                fontSize16Text.setTextSize(21.6f);
                fontSize20Text.setTextSize(27.0f);
                fontSize24Text.setTextSize(32.4f);
                fontSize28Text.setTextSize(37.8f);
                fontSize30Text.setTextSize(40.5f);
                break;
        }
    }

    @Override
    public Resources getResources() {
        // Every Resources instance this activity returns is first passed through
        // AppHolder.applyResources.
        Resources res = super.getResources();
        AppHolder.applyResources(res);
        return res;
    }

    @Override
    public View findCachedView(int id) {
        // The map is created on the first lookup rather than at construction.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing id is stored as null, which reads back as a miss, so findViewById runs again
        // for it next time.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
