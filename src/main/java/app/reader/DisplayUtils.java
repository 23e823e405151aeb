package app.reader;

import android.content.res.Resources;

/**
 * Sizes of the device's display.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The display's width in pixels. */
    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
