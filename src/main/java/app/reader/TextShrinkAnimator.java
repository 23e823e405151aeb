/*
 * Shrinks a button's text while the button is pressed and grows it back after release. applyTo
 * must run first: it records the button and its text size and builds the one animator that onPress
 * and onRelease share. During a forward run, the button's layout params are fixed to its current
 * pixel size so the smaller text does not shrink the button. They go back to the saved values when
 * a reverse run ends.
 */
package app.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.purereader.utils.ui.drawable.view.TextButton;

public class TextShrinkAnimator implements ButtonStyleListener {
    public TextButton button;
    public ValueAnimator animator;
    public float originalTextSize;
    public Runnable reverseTask;
    public ViewGroup.LayoutParams savedParams;
    public int originalWidth;
    public int originalHeight;

    @Override
    public void applyTo(TextButton button) {
        this.button = button;
        originalTextSize = button.getTextSize();
        // The target is the larger of the size minus 4 px and 90% of the size: 40 px goes to 36,
        // and 20 px goes to 18.
        animator = ValueAnimator.ofObject(new FloatEvaluator(),
                originalTextSize,
                Math.max(originalTextSize - 4, button.getTextSize() * 0.9));
        ViewUtils.setAnimatorSettings(animator, button.getSettings());
        animator.addUpdateListener(animation ->
                this.button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                if (!isReverse) {
                    // Save original settings
                    TextView target = TextShrinkAnimator.this.button;
                    // The original params are saved only once per press cycle, so a new press
                    // before the reverse ends keeps the first saved values.
                    if (savedParams == null) {
                        savedParams = target.getLayoutParams();
                        originalWidth = savedParams.width;
                        originalHeight = savedParams.height;
                    }
                    // assign actual sizes.
                    savedParams.width = target.getWidth();
                    savedParams.height = target.getHeight();
                    target.setLayoutParams(savedParams);
                }
            }
                @Override
                public void onAnimationEnd (Animator
                animation, boolean isReverse){
                    if (isReverse && savedParams != null) {
                        // Restore original settings
                        savedParams.width = originalWidth;
                        savedParams.height = originalHeight;
                        TextShrinkAnimator.this.button.setLayoutParams(savedParams);
                        savedParams = null;
                    }
                }
                @Override
                public void onAnimationCancel (Animator
                animation){
                    // Resets the text to the recorded size when a run is cancelled, which onPress
                    // relies on before it restarts the shrink.
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                }
            });
        }
        // makes possible to have a new touch before play the reverse animation
        @Override
        public void onPress () {
            animator.cancel();
            button.removeCallbacks(reverseTask); //for no reverse
            animator.start();
        }

        // Animates reverse (grow) if you stop ("lift the finger")
        @Override
        public void onRelease () {
            reverseTask = () -> animator.reverse();
            // The delay is the time the shrink still has to play: with a 200 ms duration and 120
            // ms played, it waits 80 ms; a finished run reverses at once.
            button.postDelayed(reverseTask, animator.isRunning()
                    ? animator.getDuration() - animator.getCurrentPlayTime() : 0);
        }
    }
