package app.reader;

import android.animation.ValueAnimator;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Gives a press animator the button's duration and interpolator.
     */
    public static void setAnimatorSettings(ValueAnimator animator, TextButton.Settings settings) {
        animator.setDuration(settings.duration);
        animator.setInterpolator(settings.interpolator);
    }
}
