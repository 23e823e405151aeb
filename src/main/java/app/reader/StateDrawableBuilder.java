/*
 * Collects optional drawables for the pressed, disabled and selected states plus a normal one, and
 * turns them into a StateListDrawable. build makes a new one, while addStates can fill one the
 * caller already has.
 */
package app.reader;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public final class StateDrawableBuilder {
    public Drawable disabled;
    /**
     * Defaults to a fully transparent colour, so the fallback entry has a drawable unless
     * setNormal replaces it.
     */
    public Drawable normal = new ColorDrawable(0);
    public Drawable pressed;
    public Drawable selected;

    public final StateDrawableBuilder setDisabled( Drawable drawable) {

        this.disabled = drawable;
        return this;
    }

    public final StateDrawableBuilder setNormal( Drawable drawable) {

        this.normal = drawable;
        return this;
    }

    public final StateDrawableBuilder setPressed( Drawable drawable) {

        this.pressed = drawable;
        return this;
    }

    public final StateDrawableBuilder setSelected( Drawable drawable) {

        this.selected = drawable;
        return this;
    }

    public final StateListDrawable build() {

        StateListDrawable stateListDrawable = new StateListDrawable();
        addStates(stateListDrawable);
        return stateListDrawable;
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the order here sets priority.
     * A view that is both pressed and selected shows the pressed drawable, and the wildcard entry
     * goes last as the fallback.
     */
    public final void addStates( StateListDrawable stateListDrawable) {

        Drawable drawable = this.pressed;
        if (drawable != null) {

            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        }
        Drawable drawable2 = this.disabled;
        if (drawable2 != null) {

            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable2);
        }
        Drawable drawable3 = this.selected;
        if (drawable3 != null) {

            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable3);
        }
        stateListDrawable.addState(StateSet.WILD_CARD, this.normal);
    }
}
