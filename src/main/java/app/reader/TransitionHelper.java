package app.reader;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * Starts delayed transitions on scene roots and tracks the running ones per thread.
 */

public class TransitionHelper {

    public static Transition defaultTransition = new AutoTransition();
    /**
     * The per-thread map is held weakly. Once it is collected, getSceneMap rebuilds it empty and
     * the running transitions it tracked are forgotten.
     */
    public static ThreadLocal<WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>>> sceneTransitions = new ThreadLocal<>();
    /**
     * Static and shared across threads. It holds roots whose delayed transition is waiting for its
     * first pre-draw.
     */
    public static ArrayList<ViewGroup> pendingTransitions = new ArrayList<>();

    public static CompactMap<ViewGroup, ArrayList<Transition>> getSceneMap() {
        CompactMap<ViewGroup, ArrayList<Transition>> sceneMap = null;
        WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>> sceneMapWeakReference = sceneTransitions.get();

        if (sceneMapWeakReference != null)
            sceneMap = sceneMapWeakReference.get();

        if (sceneMap == null) {
            sceneMap = new CompactMap<ViewGroup, ArrayList<Transition>>();
            WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>> newSceneMapWeakRef = new WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>>(sceneMap);
            sceneTransitions.set(newSceneMapWeakRef);
        }

        return sceneMap;
    }

    public static void attachPreDrawListener(final ViewGroup sceneRoot, final Transition transition) {

        if (transition == null || sceneRoot == null)
            return;

        // One listener serves both callbacks, and whichever fires first removes both
        // registrations.
        final PreDrawListener listener = new PreDrawListener(transition, sceneRoot);
        sceneRoot.addOnAttachStateChangeListener(listener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public static void endExistingTransitions(ViewGroup sceneRoot, Transition newTransition) {

        // This local list shadows the static pendingTransitions. It holds the transitions
        // currently running on this root.
        ArrayList<Transition> pendingTransitions = getSceneMap().get(sceneRoot);
        if (pendingTransitions != null && pendingTransitions.size() > 0) {

            for (Transition existingTransition : pendingTransitions) {
                existingTransition.a_8(sceneRoot);
            }
        }
        if (newTransition != null)
            newTransition.a(sceneRoot, true);
        ViewScene currentScene = ViewScene.getCurrent(sceneRoot);
        if (currentScene != null)
            currentScene.exit();
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {

        // A root that is already pending, or not yet laid out, gets no transition from this call.
        if (pendingTransitions.contains(sceneRoot) || !ViewHelper.isLaidOut(sceneRoot))
            return;

        pendingTransitions.add(sceneRoot);

        // Cloning gives each call its own instance, so the shared default and the caller's object
        // are never started directly.
        if (transition == null)
            transition = defaultTransition.clone();
        else
            transition = transition.clone();

        // Must run before the current scene is cleared, because endExistingTransitions exits that
        // scene.
        endExistingTransitions(sceneRoot, transition);

        ViewScene.setCurrent(sceneRoot, null);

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

            // Once detach has removed the root from pending, the frame draws without starting the
            // transition.
            if (!pendingTransitions.remove(sceneRoot))
                return true;

            CompactMap<ViewGroup, ArrayList<Transition>> sceneMap = getSceneMap();
            ArrayList<Transition> existingTransitions = sceneMap.get(sceneRoot);
            ArrayList<Transition> endingTransitions = null;

            if (existingTransitions == null) {
                existingTransitions = new ArrayList<>();
                sceneMap.put(sceneRoot, existingTransitions);
            } else if (existingTransitions.size() > 0) {
                // The snapshot is taken before the new transition is added, so the loop below
                // touches only the older ones.
                endingTransitions = new ArrayList<>(existingTransitions);
            }
            existingTransitions.add(transition);

            // When the transition ends, it is removed from this root's list and the callback
            // unregisters itself.
            transition.a(new TransitionCallback() {
                @Override
                public void onTransitionEnd(Transition transition) {

                    ArrayList<Transition> currentTransitions = sceneMap.get(sceneRoot);
                    currentTransitions.remove(transition);
                    transition.b(this);
                }
            });

            transition.a(sceneRoot, false);

            if (endingTransitions != null) {
                for (Transition endingTransition : endingTransitions) {
                    endingTransition.b_3(sceneRoot);
                }
            }

            transition.a(sceneRoot);

            // Returning true lets this frame draw.
            return true;
        }

        @Override
        public void onViewDetachedFromWindow(View view) {

            detachListeners();

            // Dropping the root from pending lets a later beginDelayedTransition on it run.
            pendingTransitions.remove(sceneRoot);
            final ArrayList<Transition> currentTransitions = getSceneMap().get(sceneRoot);

            if (currentTransitions != null && currentTransitions.size() > 0) {

                for (Transition currentTransition : currentTransitions) {
                    currentTransition.b_3(sceneRoot);
                }
            }

            transition.a(true);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

    }
}
