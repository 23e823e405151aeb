package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A picture of the activity's window as it is shown now, softened for the backdrop of a blur
 * dialog (BlurPopDialog): drawn at an eighth of its size and scaled back up.
 */
public final class WindowCapture {

    private static final int SHRINK = 8;

    private WindowCapture() {
    }

    /** Null when the context has no activity or its window is not laid out yet. */
    public static Bitmap capture(Context context) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(Math.max(1, width / SHRINK), Math.max(1, height / SHRINK), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / SHRINK, 1f / SHRINK);
        decor.draw(canvas);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
