package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box of the shelf and scanner lists. The change listener is CompoundButton's, so callers
 * can tell a user's tap (isPressed) from a bind.
 */
public class PureCheckBox extends AppCompatCheckBox {

    public PureCheckBox(Context context) {
        super(context);
    }

    public PureCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the state; with animate the box is redrawn through its state-change animation,
     * otherwise the drawable jumps to the new state at once.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) jumpDrawablesToCurrentState();
    }

    /**
     * Sets the state with the animation.
     */
    public void setCheckedAni(boolean checked) {
        setChecked(checked, true);
    }
}
