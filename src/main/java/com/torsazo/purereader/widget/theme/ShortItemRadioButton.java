/*
 * A selectable chip that inflates its own layout, shows either a text label or an icon, and
 * repaints its background and foreground colors from its checked state, forceDark flag and night
 * mode. The constructor reads attributes, calls setChecked to draw the first state, and registers
 * a theme callback that calls updateState. setChecked changes the state and redraws; setCheck only
 * stores the flag until updateState runs.
 */
package com.torsazo.purereader.widget.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewExtensionsKt;

public final class ShortItemRadioButton extends RelativeLayout {

    public TextView label;
    public ImageView checkMark;
    public ImageView icon;
    public LinearLayout container;
    /**
     * Read by updateState; changing this field directly needs an updateState call before it shows.
     */
    public boolean checked;
    public boolean forceDark;

    public ShortItemRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        var inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout to this view, so the returned view is this
        // layout and the lookups search its children.
        var view = inflater.inflate(R.layout.view_shortitem_radio_button, this);
        container = view.findViewById(R.id.short_item_container);
        checkMark = view.findViewById(R.id.check_mark);
        icon = view.findViewById(R.id.short_item_ic);
        label = view.findViewById(R.id.short_item_text);
        var ta = context.obtainStyledAttributes(attrs, R.styleable.ShortItemRadioButton);
        var icRes = ta.getResourceId(R.styleable.ShortItemRadioButton_icon, -1);
        var checkedState = ta.getBoolean(R.styleable.ShortItemRadioButton_checked, false);
        forceDark = ta.getBoolean(R.styleable.ShortItemRadioButton_forceDark, false);
        // A missing text attribute falls back to a fixed placeholder string.
        label.setText(ta.getString(R.styleable.ShortItemRadioButton_text) == null ? "请设置文字" : ta.getString(R.styleable.ShortItemRadioButton_text));
        // With an icon, the label is hidden but still holds its text, so getText keeps working.
        if (icRes != -1) {
            icon.setVisibility(VISIBLE);
            label.setVisibility(GONE);
            icon.setImageResource(icRes);
        }
        ta.recycle();
        setChecked(checkedState);
        ViewExtensionsKt.observeTheme(this, () -> {
            updateState();
            return Unit.INSTANCE;
        });
    }

    public String getText() {
        return TextUtils2.toStringOf(label);
    }

    public void setCheck(boolean checkState) {
        this.checked = checkState;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checkState) {
        this.checked = checkState;
        updateState();
    }

    public void updateState() {
        // Background precedence: checked uses the brightness color, then a fixed color for
        // forceDark, then a night color, then a day color. Each createBackground call builds a new
        // drawable.
        var containerBg = ValueUtils.valueIf(checked, createBackground(AppSettings2.getCurrentBrightness()));
        if (containerBg == null) {
            containerBg = ValueUtils.valueIf(forceDark, createBackground(TextUtils2.toInt(0xff555555L)));
            if (containerBg == null) {
                Integer spareNightBackgroundColor = ValueUtils.valueIf(AppSettings2.isNightModeActive(), TextUtils2.toInt(0x55dadada));
                containerBg = createBackground(spareNightBackgroundColor != null ? spareNightBackgroundColor : TextUtils2.toInt(0xfff3f3f3L));
            }
        }
        container.setBackground(containerBg);
        // Checked items use one color in night mode and -1 by day. Unchecked ones use a fixed
        // forceDark color or a resource: textColor here, but dividerColor for the label and icon
        // below.
        checkMark.setColorFilter(checked ? (AppSettings2.isNightModeActive() ? TextUtils2.toInt(0xff232323L) : -1) : (forceDark ? TextUtils2.toInt(0xffaaaaaaL) : getResources().getColor(R.color.textColor)));
        label.setTextColor(checked ? (AppSettings2.isNightModeActive() ? TextUtils2.toInt(0xff232323L) : -1) : (forceDark ? TextUtils2.toInt(0xffaaaaaaL) : getResources().getColor(R.color.dividerColor)));
        icon.setColorFilter(checked ? (AppSettings2.isNightModeActive() ? TextUtils2.toInt(0xff232323L) : -1) : (forceDark ? TextUtils2.toInt(0xffaaaaaaL) : getResources().getColor(R.color.dividerColor)));
    }

    /**
     * Unlike PureButton's background, applyDefaults is not called here; the shape is a rippled
     * rectangle with 15dp corners and the given fill.
     */
    public Drawable createBackground(int pressedColor) {
        var builder = new GradientBuilder();
        builder.rectangle();
        // ripple with its default argument
        GradientBuilder.ripple$default(builder, false, 1, null);
        builder.rippleColor(TextUtils2.toInt(0xffc8c8c8L));
        builder.solidColor(pressedColor);
        builder.cornerRadius(ViewExtensionsKt.dpToPx(15));
        return builder.build();
    }
}
