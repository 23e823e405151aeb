package app.reader;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Page bitmaps that the reader state keeps; released together with the reader.
 */
public class PageRecycler {
    public final List<Bitmap> bitmaps = new ArrayList<>();

    public void clear() {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
