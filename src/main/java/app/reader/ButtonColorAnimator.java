/*
 * Animates a button's background between its normal and pressed colors by adding its own
 * ColorDrawable as a layer of the button's background. applyTo must run before onPress or
 * onRelease, because it sets the button and animator they use. Pressing plays the animation
 * forward, and releasing plays it back to the normal color.
 */
package app.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

/**
 * 色彩动画
 */
public class ButtonColorAnimator implements ButtonStyle {
    public ValueAnimator animator;

    public ColorDrawable background;

    public TextButton button;

    public Runnable reverseTask;

    /**
     * Static accessor that the anonymous listener below uses to reach the current background
     * drawable.
     */
    public static ColorDrawable getBackground(ButtonColorAnimator target) {
        return target.background;
    }

    @Override
    public void onPress() {
        // Cancelling first snaps the color back through onAnimationCancel, and removing the
        // pending reverse keeps a quick re-press from being undone.
        animator.cancel();
        button.removeCallbacks(reverseTask);
        animator.start();
    }

    @Override
    public void onRelease() {
        reverseTask = () -> animator.reverse();
        // The reverse waits for the forward run to finish: with a 300 ms duration and 120 ms
        // played, it runs after 180 ms; if the animator is no longer running, it runs at once.
        button.postDelayed(reverseTask, animator.isStarted() ? animator.getDuration() - animator.getCurrentPlayTime() : 0);
    }

    /**
     * 移除之前添加的背景颜色
     */
    public final void applyBackground() {
          // Undoes the previous applyTo, if there was one, so applying again does not stack
          // background layers.
          if (button != null) {
            DrawableLayers bg = button.getBackgroundProxy();
              bg.removeLayer(background);
              button.setBackgroundWithProxy(bg);
        }
    }

    @Override
    public void applyTo(TextButton a) {
        applyBackground();
        button = a;
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), a.backgroundColor, a.pressedBackgroundColor);
          ViewUtils.setAnimatorSettings(animator, a.getSettings());
        background = new ColorDrawable(a.backgroundColor);
          DrawableLayers bg = a.getBackgroundProxy();
        bg.addLayer(background);
          a.setBackgroundWithProxy(bg);
        animator.addUpdateListener(valueAnimator -> {
            background.setColor((int) valueAnimator.getAnimatedValue());
            a.invalidate();

        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                //btn restore
                ButtonColorAnimator.getBackground(ButtonColorAnimator.this).setColor(a.backgroundColor);
                a.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                if (isReverse) {
                    //btn restore
                    ButtonColorAnimator.getBackground(ButtonColorAnimator.this).setColor(a.backgroundColor);
                    a.invalidate();
                }

            }
        });

    }
}
