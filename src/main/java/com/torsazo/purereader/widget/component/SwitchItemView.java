/*
 * Reuses the simple item layout as a row with a switch: the right icon is hidden, and the
 * vi_switch switch is shown and set from the checked attribute. A click anywhere on the row flips
 * the switch through getInstance(). setChecked writes both the checked field and the switch, while
 * a row click changes the switch alone.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.theme.FilterImageView;


public final class SwitchItemView extends FrameLayout {

    public boolean checked;

    /**
     * Found in the inflated layout. Replacing it through setInstance sends later setChecked calls
     * and row clicks to the new switch.
     */
    public Switch instance;

    public final Switch getInstance() {
        return instance;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        instance.setChecked(checked);
    }

    public final void setInstance(Switch instance) {
        this.instance = instance;
    }

    public SwitchItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Uses the same layout as SimpleItemView; iv_right and vi_switch both come from it.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_item_view, this);

        var typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SwitchItemView);
        var titleAttr = typedArray.getString(R.styleable.SwitchItemView_title);
        var title = titleAttr == null ? "Put your title here" : titleAttr;
        var subtitleAttr = typedArray.getString(R.styleable.SwitchItemView_subtitle);
        var subtitle = subtitleAttr == null ? "Put your sub title here" : subtitleAttr;
        boolean checked = typedArray.getBoolean(R.styleable.SwitchItemView_checked, false);
        typedArray.recycle();

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        TextView tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_subtitle.setText(subtitle);

        FilterImageView iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(GONE);

        instance = findViewById(R.id.vi_switch);
        instance.setVisibility(VISIBLE);
        instance.setChecked(checked);

        this.checked = checked;

        // setPressed(true) shows the switch's pressed state. The new value is the opposite of the
        // switch's own isChecked, so the flip is relative to whatever the switch currently shows.
        setOnClickListener(v -> {
            getInstance().setPressed(true);
            getInstance().setChecked(!getInstance().isChecked());
        });
    }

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
