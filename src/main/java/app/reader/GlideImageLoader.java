/*
 * Implements ImageLoader with Glide: every method builds a request from the Context, loads the
 * Uri, applies resize options and puts the result into the ImageView. The two bitmap methods make
 * identical square, centre-cropped requests that show the placeholder while loading; loadGif and
 * loadImage resize to width by height with high priority and fit-centre, and loadGif decodes only
 * as a GIF.
 */
package app.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载器
 */
public class GlideImageLoader implements ImageLoader {


    @Override
    public void loadBitmap(Context context, int size,
                           Drawable placeholder, ImageView target,
                           Uri source) {

        // centerCrop fills the size-by-size square and trims the overflow: a 200 by 100 image at
        // size 100 keeps its height and loses 50 pixels on each side.
        Glide.with(context)
                .asBitmap()
                .load(source)
                .apply(new RequestOptions()
                        .override(size, size)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(target);

    }

    @Override
    public void loadBitmapPlaceholder(Context context, int size,
                                      Drawable placeholder, ImageView target,
                                      Uri source) {

        Glide.with(context)
                .asBitmap()
                .load(source)
                .apply(new RequestOptions()
                        .override(size, size)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(target);
    }

    @Override
    public void loadGif(Context context,
                        int width, int height,
                        ImageView target,
                        Uri source) {

        Glide.with(context)
                .asGif()
                .load(source)
                .apply(new RequestOptions()
                        .override(width, height)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(target);

    }

    @Override
    public void loadImage(Context context,
                          int width, int height,
                          ImageView target,
                          Uri source) {

        // Without asBitmap or asGif, Glide picks the resource type itself; fitCenter keeps the
        // whole image inside width by height at its aspect ratio.
        Glide.with(context)
                .load(source)
                .apply(new RequestOptions()
                        .override(width, height)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(target);


    }
}
