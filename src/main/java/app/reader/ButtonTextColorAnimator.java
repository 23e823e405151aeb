/*
 * Animates a button's text color from its normal to its pressed color on press and back on
 * release, with the same sequence of press, delayed reverse and restore as the background
 * animator; applyTo must run first.
 */
package app.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

/**
 * 色彩动画
 */

public class ButtonTextColorAnimator implements ButtonStyleListener {
    public ValueAnimator animator;

    public TextButton button;

    public Runnable reverseTask;

    @Override
    public void onPress() {
        animator.cancel();
        button.removeCallbacks(reverseTask);
        animator.start();
    }

    @Override
    public void onRelease() {
        reverseTask = () -> animator.reverse();
        // Delays the reverse by the remaining play time of the forward run, or by zero when it is
        // not running, so the pressed color is fully reached before it fades back.
        button.postDelayed(reverseTask, animator.isStarted() ? animator.getDuration() - animator.getCurrentPlayTime() : 0);
    }


    @Override
    public void applyTo(final TextButton a) {

        button = a;
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), a.textColor, a.pressedTextColor);
        ViewUtils.setAnimatorSettings(animator, a.getSettings());
        animator.addUpdateListener(valueAnimator -> button.setTextColor((int) valueAnimator.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                //button restore
                a.resetTextColor();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Only a finished reverse resets the text; a finished forward run keeps the
                // pressed color while the button is held.
                if (isReverse) {
                    //button restore
                    a.resetTextColor();
                }

            }
        });

    }
}
