package app.reader;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The picture behind the app's screens (AppBackground): the device's wallpaper. Reading it may be
 * refused (no permission, no wallpaper); the exception then reaches AppBackground's error
 * handler, which shows R.drawable.ic_bg.
 */
public final class BackgroundBitmapSource {

    public static final BackgroundBitmapSource instance = new BackgroundBitmapSource();

    private BackgroundBitmapSource() {
    }

    public Bitmap getBitmap() {
        Drawable wallpaper = WallpaperManager.getInstance(AppHolder.INSTANCE.getAppContext()).getDrawable();
        if (wallpaper == null) {
            throw new IllegalStateException("no wallpaper");
        }
        if (wallpaper instanceof BitmapDrawable) {
            return ((BitmapDrawable) wallpaper).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, wallpaper.getIntrinsicWidth()),
                Math.max(1, wallpaper.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        wallpaper.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        wallpaper.draw(canvas);
        return bitmap;
    }
}
