package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import com.torsazo.purereader.activity.base.BaseActivity;
import com.torsazo.purereader.utils.ui.impl.js.ClientJsImpl;

/**
 * WebView of the in-app browser (PureBrowserActivity), with the "client" bridge ClientJsImpl.
 * It must be inflated with a BaseActivity context.
 */
public class ClientWebView extends BaseWebView {

    public ClientWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView("PureBrowser", new ClientJsImpl(this, (BaseActivity) context));
    }
}
