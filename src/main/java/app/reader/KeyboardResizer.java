/*
 * Keeps an activity's content view no taller than the area left visible above the soft keyboard.
 * init finds the first child of the activity's content frame, paints the frame according to night
 * mode, and registers resizeContent as a global layout listener. Each layout pass then measures
 * the visible window frame and rewrites the child's height. attach only creates the instance and
 * stores it in the static field, so init still has to be called once the content view exists.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardResizer {
    public int visibleHeight;
    public final Activity activity;
    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    @SuppressLint("StaticFieldLeak")
    public static KeyboardResizer instance;

    public KeyboardResizer(Activity activity) {
        this.activity = activity;
    }

    public static KeyboardResizer attach(Activity activity) {
        instance = new KeyboardResizer(activity);
        return instance;
    }

    // Shrinks the content to the visible area while the keyboard covers more than a quarter of the root view
    public final void resizeContent() {
        int newHeight = measureVisibleHeight();
        if (newHeight != visibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int keyHeight = rootHeight - newHeight;
            // Example: root 2000 and visible 1200 give a keyboard of 800, which is above 500, so
            // the height becomes 1200; visible 1900 gives 100, so the height stays at the full
            // 2000.
            if (keyHeight > rootHeight / 4) {
                contentParams.height = rootHeight - keyHeight;
            } else {
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            visibleHeight = newHeight;
        }
    }

    public void init() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final int c = AppSettings2.isNightMode() ? Color.BLACK : 0xFFEEEEEE;
        content.setBackgroundColor(c);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeContent);
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public final int  measureVisibleHeight() {
        Rect visibleBounds = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleBounds);
        return visibleBounds.bottom - visibleBounds.top;
    }

}
