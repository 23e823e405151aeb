package app.reader;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Brightness of the reader's window.
 */
public final class BrightnessHelper {

    /**
     * Sets the window's brightness, from 0 to 1; -1 gives it back to the system setting.
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
