/*
 * Runs delayed transitions on scene roots and plays enter and back animations for activities.
 * beginDelayedTransition marks a laid-out root as pending, pauses the transitions already tracked
 * for it, hands a clone of the transition to androidx's TransitionManager and attaches a
 * PreDrawListener. At the root's next pre-draw the listener records the clone in the per-thread
 * scene map, drops it when it ends and resumes the paused ones. The activity part keeps a Builder
 * per activity in a weak map, which onPostCreate and onBackPressed read and onDestroy removes.
 */
package app.reader;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import android.util.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/*
 * Starts delayed transitions on scene roots and tracks the running ones per thread.
 */

public class TransitionHelper {

    /**
     * Cloned on every call, so the shared instance itself is never run.
     */
    public static Transition defaultTransition = new AutoTransition();
    /**
     * Held weakly per thread; once it is collected, getSceneMap builds an empty map and the
     * earlier tracking is lost.
     */
    public static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> sceneTransitions = new ThreadLocal<>();
    /**
     * Roots between beginDelayedTransition and their next pre-draw or detach; while a root is
     * listed, further begins on it do nothing. This list is static and shared by all threads,
     * unlike the scene map.
     */
    public static ArrayList<ViewGroup> pendingTransitions = new ArrayList<>();

    public static ArrayMap<ViewGroup, ArrayList<Transition>> getSceneMap() {
        ArrayMap<ViewGroup, ArrayList<Transition>> sceneMap = null;
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> sceneMapWeakReference = sceneTransitions.get();

        if (sceneMapWeakReference != null)
            sceneMap = sceneMapWeakReference.get();

        if (sceneMap == null) {
            sceneMap = new ArrayMap<ViewGroup, ArrayList<Transition>>();
            WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> newSceneMapWeakRef = new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>(sceneMap);
            sceneTransitions.set(newSceneMapWeakRef);
        }

        return sceneMap;
    }

    /**
     * The listener registers for both attach state and pre-draw, so whichever happens first
     * removes both hooks.
     */
    public static void attachPreDrawListener(final ViewGroup sceneRoot, final Transition transition) {

        if (transition == null || sceneRoot == null)
            return;

        final PreDrawListener listener = new PreDrawListener(transition, sceneRoot);
        sceneRoot.addOnAttachStateChangeListener(listener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    /**
     * Pauses every transition tracked for the root and exits its current scene; onPreDraw or a
     * detach later resumes the paused ones.
     */
    public static void endExistingTransitions(ViewGroup sceneRoot, Transition newTransition) {

        ArrayList<Transition> pendingTransitions = getSceneMap().get(sceneRoot);
        if (pendingTransitions != null && pendingTransitions.size() > 0) {

            for (Transition existingTransition : pendingTransitions) {
                existingTransition.pause(sceneRoot);
            }
        }
        Scene currentScene = Scene.getCurrentScene(sceneRoot);
        if (currentScene != null)
            currentScene.exit();
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {

        // A root that is already pending or not yet laid out is left alone, so no clone is made.
        if (pendingTransitions.contains(sceneRoot) || !ViewCompat.isLaidOut(sceneRoot))
            return;

        pendingTransitions.add(sceneRoot);

        if (transition == null)
            transition = defaultTransition.clone();
        else
            transition = transition.clone();

        endExistingTransitions(sceneRoot, transition);

        // androidx's TransitionManager captures the start values now, clears the current scene
        // and plays the transition at the next frame; its capture and play steps are not public.
        TransitionManager.beginDelayedTransition(sceneRoot, transition);

        attachPreDrawListener(sceneRoot, transition);
    }

    public static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

        public Transition transition;
        public ViewGroup sceneRoot;

        public PreDrawListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        public final void detachListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            detachListeners();

            // A root no longer in the pending list gets no tracking; returning true still lets the
            // frame draw.
            if (!pendingTransitions.remove(sceneRoot))
                return true;

            ArrayMap<ViewGroup, ArrayList<Transition>> sceneMap = getSceneMap();
            ArrayList<Transition> existingTransitions = sceneMap.get(sceneRoot);
            ArrayList<Transition> endingTransitions = null;

            // The root's first transition gets a new list; otherwise the earlier ones are copied
            // so they can be resumed after the new one is added.
            if (existingTransitions == null) {
                existingTransitions = new ArrayList<>();
                sceneMap.put(sceneRoot, existingTransitions);
            } else if (existingTransitions.size() > 0) {
                endingTransitions = new ArrayList<>(existingTransitions);
            }
            existingTransitions.add(transition);

            // When the clone ends, it leaves the root's list in the map captured here and
            // unregisters this listener.
            transition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {

                    ArrayList<Transition> currentTransitions = sceneMap.get(sceneRoot);
                    currentTransitions.remove(transition);
                    transition.removeListener(this);
                }
            });

            if (endingTransitions != null) {
                for (Transition endingTransition : endingTransitions) {
                    endingTransition.resume(sceneRoot);
                }
            }

            return true;
        }

        @Override
        public void onViewDetachedFromWindow(View view) {

            detachListeners();

            // A root detached before its pre-draw is unmarked and its paused transitions are
            // resumed, but the new clone is never recorded.
            pendingTransitions.remove(sceneRoot);
            final ArrayList<Transition> currentTransitions = getSceneMap().get(sceneRoot);

            if (currentTransitions != null && currentTransitions.size() > 0) {

                for (Transition currentTransition : currentTransitions) {
                    currentTransition.resume(sceneRoot);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

    }

    // ---- the enter and back animation of a BaseActivity ----

    /**
     * How an activity's content comes in (onPostCreate) and goes out (onBackPressed): it fades
     * from alphaFrom and grows from scaleFrom over duration ms, over the colour set as the window
     * background; going back it fades to alphaTo and shrinks to scaleFrom, then the activity ends.
     */
    public static final class Builder {
        public boolean animate = true;
        public long duration = 300;
        public float alphaFrom = 0f;
        public float alphaTo = 0f;
        public float scaleFrom = 1f;
        /**
         * Null leaves the window background as it is.
         */
        public Integer color;
        /**
         * When false, the content's alpha and scale are reset to 1 after the back animation, just
         * before finish.
         */
        public boolean fillAfter;
        /**
         * Used only by the enter animation; the back animation always starts with no delay.
         */
        public long startDelay;
        public boolean isStatic;

        public void setAnimate(boolean animate) { this.animate = animate; }

        public void setDuration(long duration) { this.duration = duration; }

        public void setAlphaFrom(float alpha) { this.alphaFrom = alpha; }

        public void setAlphaTo(float alpha) { this.alphaTo = alpha; }

        public void setScaleFrom(float scale) { this.scaleFrom = scale; }

        public void setColor(int color) { this.color = color; }

        public void setFillAfter(boolean fillAfter) { this.fillAfter = fillAfter; }

        public void setStartDelay(long delay) { this.startDelay = delay; }

        /** A static page only fades; it does not scale. */
        public void setStatic(boolean isStatic) { this.isStatic = isStatic; }
    }

    /**
     * Keys are held weakly, so an activity whose onDestroy never reaches this class can still be
     * collected.
     */
    public static final WeakHashMap<Activity, Builder> activityTransitions = new WeakHashMap<>();

    /** Gives the activity its own settings, replacing any earlier ones. */
    public static void prepare(Activity activity) {
        activityTransitions.put(activity, new Builder());
    }

    /**
     * Returns the stored settings, creating them if needed; because prepare replaces them,
     * configure through here after prepare, not before.
     */
    public static Builder builder(Activity activity) {
        Builder builder = activityTransitions.get(activity);
        if (builder == null) {
            builder = new Builder();
            activityTransitions.put(activity, builder);
        }
        return builder;
    }

    private static View contentOf(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Plays the enter animation once the content exists. */
    public static void onPostCreate(Activity activity) {
        Builder builder = activityTransitions.get(activity);
        View content = contentOf(activity);
        // Without settings, with animate off, or without a content view, the enter animation is
        // skipped.
        if (builder == null || !builder.animate || content == null) {
            return;
        }
        if (builder.color != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(builder.color));
        }
        float scale = builder.isStatic ? 1f : builder.scaleFrom;
        // The content starts at alphaFrom and the chosen scale and always ends at full alpha and
        // scale 1; with alphaFrom 0, scaleFrom 0.9 and duration 300 it grows from 90% size over
        // 300 ms after startDelay.
        content.setAlpha(builder.alphaFrom);
        content.setScaleX(scale);
        content.setScaleY(scale);
        // setListener(null) clears any listener that a back animation may have left on the view's
        // shared animator.
        content.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(builder.duration)
                .setStartDelay(builder.startDelay).setListener(null).start();
    }

    /** Plays the back animation, then finishes the activity (at once when it has none). */
    public static void onBackPressed(final Activity activity) {
        final Builder builder = activityTransitions.get(activity);
        final View content = contentOf(activity);
        if (builder == null || !builder.animate || content == null) {
            activity.finish();
            return;
        }
        float scale = builder.isStatic ? 1f : builder.scaleFrom;
        // The delay is set to 0 explicitly because the view's animator otherwise keeps the enter
        // animation's startDelay.
        content.animate().alpha(builder.alphaTo).scaleX(scale).scaleY(scale).setDuration(builder.duration)
                .setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!builder.fillAfter) {
                            content.setAlpha(1f);
                            content.setScaleX(1f);
                            content.setScaleY(1f);
                        }
                        activity.finish();
                        // Passing 0 for both suppresses the window animation, since the content
                        // has already animated out.
                        activity.overridePendingTransition(0, 0);
                    }
                }).start();
    }

    /**
     * After this, the activity's enter and back animations are skipped until prepare or builder
     * stores new settings.
     */
    public static void onDestroy(Activity activity) {
        activityTransitions.remove(activity);
    }
}
