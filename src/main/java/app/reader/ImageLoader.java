/*
 * Declares four ways to load a picture from a Uri into an ImageView: two bitmap loads take one
 * size and a placeholder, while the GIF and general loads take a width and height.
 */
package app.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * How the picture lists load their pictures; GlideImageLoader does it with Glide.
 */
public interface ImageLoader {

    void loadBitmap(Context context, int size, Drawable placeholder, ImageView target, Uri source);

    void loadBitmapPlaceholder(Context context, int size, Drawable placeholder, ImageView target, Uri source);

    void loadGif(Context context, int width, int height, ImageView target, Uri source);

    void loadImage(Context context, int width, int height, ImageView target, Uri source);
}
