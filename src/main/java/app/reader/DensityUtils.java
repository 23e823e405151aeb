/*
 * Converts dp to pixels by multiplying by the display density, so 8dp at density 2.0 gives 16px.
 * It also shares one CLEAR transfer mode.
 */
package app.reader;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class DensityUtils {
    public static final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public static float dpToPx(float dp, Resources resources) {
        float px = resources.getDisplayMetrics().density * dp;
        return px;
    }

}
