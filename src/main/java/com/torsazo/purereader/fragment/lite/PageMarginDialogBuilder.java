/*
 * Fills an EditDialog with the page margin layout. Four seek bars and four labels for top, bottom,
 * left and right padding start from the global book config. Each bar then gets a listener that
 * writes its side back while it is dragged and stores the config on release. The positive button
 * hands all four bars to ResetMarginsOnClick, which sets them and the config to 25. The class
 * holds no state, so the shared INSTANCE can serve every dialog.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.TextView;

import com.torsazo.purereader.R;
import com.warkiz.widget.IndicatorSeekBar;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import app.reader.ReaderDataManager;
import app.reader.TextUtils2;
import kotlin.Unit;

public final class PageMarginDialogBuilder extends LambdaBase<Unit>
        implements Function1<EditDialog, Unit> {
    public static final PageMarginDialogBuilder INSTANCE = new PageMarginDialogBuilder();

    public PageMarginDialogBuilder() {
        super(1);
    }

    @Override
    public Unit invoke(EditDialog dialog) {
        buildDialog(dialog);
        return Unit.INSTANCE;
    }

    public final void buildDialog(EditDialog dialog) {
        dialog.setTitle("设置纸张边距");
        // The custom view must be set before the lookups below, because they search the dialog's
        // root view for this layout's ids.
        dialog.setCustomView(R.layout.dialog_page_margin);

        IndicatorSeekBar topSeek = dialog.getRootView().findViewById(R.id.top_progress);
        IndicatorSeekBar bottomSeek = dialog.getRootView().findViewById(R.id.bottom_progress);
        IndicatorSeekBar leftSeek = dialog.getRootView().findViewById(R.id.left_progress);
        IndicatorSeekBar rightSeek = dialog.getRootView().findViewById(R.id.right_progress);

        TextView topText = dialog.getRootView().findViewById(R.id.top_tip);
        TextView bottomText = dialog.getRootView().findViewById(R.id.bottom_tip);
        TextView leftText = dialog.getRootView().findViewById(R.id.left_tip);
        TextView rightText = dialog.getRootView().findViewById(R.id.right_tip);

        // The labels use the same "px" format as the listeners, so the text keeps its form once
        // dragging begins.
        topText.setText(ReaderDataManager.getGlobalBookConfig().getPaddingTop() + "px");
        bottomText.setText(ReaderDataManager.getGlobalBookConfig().getPaddingBottom() + "px");
        leftText.setText(ReaderDataManager.getGlobalBookConfig().getPaddingLeft() + "px");
        rightText.setText(ReaderDataManager.getGlobalBookConfig().getPaddingRight() + "px");

        // Each bar is positioned before its listener is attached, so this first placement cannot
        // reach the listener that rewrites the config.
        topSeek.setProgress(TextUtils2.toFloat(Integer.valueOf(ReaderDataManager.getGlobalBookConfig().getPaddingTop())));
        topSeek.setOnSeekChangeListener(new TopMarginChangeListener(topText));

        bottomSeek.setProgress(TextUtils2.toFloat(Integer.valueOf(ReaderDataManager.getGlobalBookConfig().getPaddingBottom())));
        bottomSeek.setOnSeekChangeListener(new BottomMarginChangeListener(bottomText));

        leftSeek.setProgress(TextUtils2.toFloat(Integer.valueOf(ReaderDataManager.getGlobalBookConfig().getPaddingLeft())));
        leftSeek.setOnSeekChangeListener(new LeftMarginChangeListener(leftText));

        rightSeek.setProgress(TextUtils2.toFloat(Integer.valueOf(ReaderDataManager.getGlobalBookConfig().getPaddingRight())));
        rightSeek.setOnSeekChangeListener(new RightMarginChangeListener(rightText));

        // The positive button resets instead of confirming. The listeners already write changes as
        // the bars move, so no button needs to save them.
        dialog.setPositiveButton("默认值", new ResetMarginsOnClick(topSeek, bottomSeek, leftSeek, rightSeek));
        dialog.setNegativeText("完成");
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.setCancelOnBackOnly();
    }
}
