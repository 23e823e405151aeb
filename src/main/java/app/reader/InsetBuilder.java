/*
 * Wraps the drawable held by the base class in an InsetDrawable that pads all four sides by the
 * same inset, which defaults to zero.
 */
package app.reader;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class InsetBuilder extends DrawableHolder<InsetBuilder> {
    public int inset;

    public final InsetBuilder setInset(int i) {
        this.inset = i;
        return this;
    }

    public Drawable build() {
        Drawable drawable = getDrawable();
        return new InsetDrawable(drawable, this.inset);
    }
}
