/*
 * Inflates a row with a title and a subtitle and fills both from XML attributes, using placeholder
 * text when an attribute is absent. When helpText is non-empty, the help icon is shown, and
 * clicking it opens a popup menu anchored to the icon with the help text as its single item. When
 * helpText is empty, the icon keeps the visibility the layout gives it.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;
import com.torsazo.purereader.widget.theme.FilterImageView;

import kotlin.jvm.functions.Function1;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

public final class SimpleItemView extends FrameLayout {

    public SimpleItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The layout is inflated into this view before the findViewById calls, so tv_title,
        // tv_subtitle and iv_help are found among its children.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_item_view, this);

        var typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SimpleItemView);
        var titleAttr = typedArray.getString(R.styleable.SimpleItemView_title);
        var title = titleAttr != null ? titleAttr : "Put your title here";
        var subtitleAttr = typedArray.getString(R.styleable.SimpleItemView_subtitle);
        var subtitle = subtitleAttr != null ? subtitleAttr : "Put your sub title here";
        var helpTextAttr = typedArray.getString(R.styleable.SimpleItemView_helpText);
        // An absent helpText becomes an empty string, which the isNotEmpty check below treats the
        // same as an explicit empty value.
        var helpText = helpTextAttr != null ? helpTextAttr : "";
        typedArray.recycle();

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        TextView tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_subtitle.setText(subtitle);

        FilterImageView iv_help = findViewById(R.id.iv_help);
        if (TextUtils2.isNotEmpty(helpText)) {
            iv_help.setVisibility(VISIBLE);
            // anchor is the clicked view, iv_help. The menu is built again on each click and holds
            // only the helpText captured at construction.
            ViewExtensionsKt.setClickAction(iv_help, (Function1<View, Unit>) anchor -> {
                ViewDialogsKt.showMenuFromView(this, (Function1<MenuPopDialog, Unit>) menuPopDialog -> {
                    menuPopDialog.setAnchorView(anchor);
                    menuPopDialog.addTextItem(helpText);
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Each setter looks up its TextView on every call and writes the text; no reference is kept in
     * a field.
     */
    public final void setTitle(String title) {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    public final String getTitle() {
        return "";
    }

    public final void setSubtitle(String subtitle) {
        TextView tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_subtitle.setText(subtitle);
    }

    public final String getSubtitle() {
        return "";
    }
}
