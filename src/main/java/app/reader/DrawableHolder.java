package app.reader;

import android.graphics.drawable.Drawable;

/**
 * Self-typed base so setDrawable returns the subclass for chaining; the cast holds when T is that
 * subclass.
 */
public abstract class DrawableHolder<T extends DrawableHolder<T>> {
  public Drawable drawable;

  public final Drawable getDrawable() {
    return drawable;
  }

  // Returns the holder itself for chained calls
  public final T setDrawable(Drawable drawable) {
    this.drawable = drawable;
    return (T) this;
  }

  // Each builder makes its own drawable from what was set
  public abstract Drawable build();
}
