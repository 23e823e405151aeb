/*
 * Builds one RippleDrawable from a ripple color list, a content drawable and a mask, and returns
 * that same instance on each call.
 */
package app.reader;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

public class RippleDrawableHolder {

  public final Drawable drawable;

  public RippleDrawableHolder(ColorStateList pressColor, Drawable baseDrawable, Drawable mask) {
    drawable = new RippleDrawable(pressColor, baseDrawable, mask);
  }

  public Drawable getDrawable() {
    return drawable;
  }
}
