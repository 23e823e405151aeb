package com.torsazo.purereader.utils.ui.drawable.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import app.reader.ButtonStyleListener;
import app.reader.CompositeButtonListener;
import app.reader.DrawableLayers;

/**
 * A text button whose press effects come from ButtonStyleListener.ButtonStyleFactory:
 * pressEffectType (1 text colour, 2 shrink, 3 both) and pressBackgroundType (0 plain, 1 ripple,
 * 2 colour animation). Pressing runs the styles' onPress, releasing their onRelease.
 */
public class TextButton extends AppCompatTextView {

    public int pressEffectType;

    public int pressBackgroundType;

    public int textColor;

    public int pressedTextColor;

    public int backgroundColor;

    public int pressedBackgroundColor = 0x1F000000;

    public int rippleColor = 0x1F000000;

    private final DrawableLayers backgroundProxy = new DrawableLayers();

    private final Settings settings = new Settings();

    private CompositeButtonListener style;

    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getCurrentTextColor();
        pressedTextColor = textColor;
        applyStyle();
    }

    /**
     * Builds the styles from the current field values and applies them; call again after
     * changing the types or colours.
     */
    public void applyStyle() {
        backgroundProxy.reset();
        style = ButtonStyleListener.ButtonStyleFactory.create(this);
        style.applyTo(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                style.onPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                style.onRelease();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public DrawableLayers getBackgroundProxy() {
        return backgroundProxy;
    }

    public void setBackgroundWithProxy(DrawableLayers proxy) {
        setBackground(proxy.getLayerDrawable());
    }

    public Settings getSettings() {
        return settings;
    }

    public void resetTextColor() {
        setTextColor(textColor);
    }

    /**
     * The plain style: the rest text colour on the rest background colour.
     */
    public void applyPlainStyle() {
        resetTextColor();
        setBackgroundWithProxy(backgroundProxy.reset().addLayer(new ColorDrawable(backgroundColor)));
    }

    /**
     * Duration and interpolator of the press animations.
     */
    public static class Settings {
        public long duration = 200L;
        public TimeInterpolator interpolator = new DecelerateInterpolator();
    }
}
