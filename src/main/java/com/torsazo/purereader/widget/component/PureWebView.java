package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.torsazo.purereader.activity.base.BaseActivity;
import com.torsazo.purereader.utils.ui.impl.js.PureJsImpl;

/**
 * WebView of the community page (PureCommentActivity), with the "client" bridge PureJsImpl. Its
 * text-selection menu offers copying the text and saving it as a note; both are done by the page
 * (copyTextInPure / copyNoteInPure), which answers through the bridge.
 */
public class PureWebView extends BaseWebView {

    public PureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setupWebView("PureComment", new PureJsImpl(this, (BaseActivity) context));
    }

    /**
     * Runs a script in the loaded page.
     */
    public final void runScript(String data) {
        loadUrl("javascript:" + data);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return populateActionMenu(super.startActionMode(callback, type));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return populateActionMenu(super.startActionMode(callback));
    }

    private ActionMode populateActionMenu(ActionMode actionMode) {
        if (actionMode == null) return null;
        Menu menu = actionMode.getMenu();
        // Only these two entries are offered; they are matched by title when clicked.
        menu.clear();
        menu.add("复制文本");
        menu.add("保存到笔记");
        for (int index = 0; index < menu.size(); index++)
            menu.getItem(index).setOnMenuItemClickListener(item -> onMenuItemClicked(actionMode, item));
        return actionMode;
    }

    private boolean onMenuItemClicked(ActionMode actionMode, MenuItem item) {
        String title = String.valueOf(item.getTitle());
        if ("复制文本".equals(title)) runScript("copyTextInPure()");
        else if ("保存到笔记".equals(title)) runScript("copyNoteInPure()");
        // The menu closes after the script call.
        post(actionMode::finish);
        return true;
    }
}
