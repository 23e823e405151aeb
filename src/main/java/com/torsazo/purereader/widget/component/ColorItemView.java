/*
 * A settings row with a title, a subtitle and a round color swatch. The constructor inflates
 * item_color_action_content_view into this frame and reads title and subtitle from XML, using
 * placeholder text when an attribute is missing. It hides the icon, shows the color card and fills
 * the swatch with the value from AppSettings2.getCurrentBrightness(). setColor rebuilds the swatch
 * drawable each time, and the title and subtitle setters write straight into the inflated text
 * views.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.theme.FilterImageView;

import app.reader.AppSettings2;
import app.reader.GradientBuilder;

/**
 * 自定义颜色选择 Item
 */
public final class ColorItemView extends FrameLayout {

    /**
     * The card whose background is the swatch; it is set before the first setColor call, which
     * would otherwise hit a null field.
     */
    public FrameLayout colorView;

    /**
     * @param context the Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ColorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first because every findViewById below looks up children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.item_color_action_content_view, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorItemView);
        // A missing attribute gives null from getString, which is replaced by the placeholder.
        String title = a.getString(R.styleable.ColorItemView_title) == null ? "Put your title here" : a.getString(R.styleable.ColorItemView_title);
        String subtitle = a.getString(R.styleable.ColorItemView_subtitle) == null ? "Put your sub title here" : a.getString(R.styleable.ColorItemView_subtitle);
        a.recycle();
        ((TextView) findViewById(R.id.item_color_title)).setText(title);
        ((TextView) findViewById(R.id.item_color_subtitle)).setText(subtitle);
        ((FilterImageView) findViewById(R.id.item_color_icon)).setVisibility(GONE);
        // The card is shown and the icon hidden, so the row displays the swatch in place of an
        // icon.
        findViewById(R.id.item_color_card).setVisibility(VISIBLE);
        colorView = findViewById(R.id.item_color_card);
        // The initial swatch comes from settings, not from XML.
        setColor(AppSettings2.getCurrentBrightness());
    }

    public final Drawable createDrawable(int fillColor) {
        GradientBuilder gradientBuilder = new GradientBuilder();
        // Builds an oval with a stroke in the divider color and the given fill, so even a fill
        // that matches the row background stays outlined.
        gradientBuilder.oval();
        gradientBuilder.gradient();
        gradientBuilder.stroke();
        gradientBuilder.strokeColor(getResources().getColor(R.color.colorDivider));
        gradientBuilder.radius(5);
        gradientBuilder.fillColor(fillColor);
        return gradientBuilder.build();
    }

    public final void setColor(int fillColor) {
        // A new drawable is created on every call, not updated in place.
        colorView.setBackground(createDrawable(fillColor));
    }

    public final void setSubtitle(String subtitle) {
        ((TextView) findViewById(R.id.item_color_subtitle)).setText(subtitle);
    }

    public final void setTitle(String title) {
        ((TextView) findViewById(R.id.item_color_title)).setText(title);
    }

    public final int getColor() {
        return 0;
    }

    public final String getSubtitle() {
        return "";
    }

    public final String getTitle() {
        return "";
    }
}
