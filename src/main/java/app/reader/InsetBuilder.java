package app.reader;

import android.graphics.drawable.Drawable;

public final class InsetBuilder extends DrawableHolder<InsetBuilder> {
    public int inset;

    public final InsetBuilder setInset(int i) {
        this.inset = i;
        return this;
    }

    public Drawable build() {
        Drawable drawable = getDrawable();
        // The held drawable is wrapped with one inset value.
        return new InsetDrawableWrapper(drawable, this.inset);
    }
}
