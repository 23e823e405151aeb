/*
 * Base fragment that inflates a layout chosen by the subclass, keeps the inflated view as
 * rootView, and calls four abstract hooks around the view lifecycle. onCreateView first calls
 * onBind2, which must pick the layout through setLayoutId, and then inflates it. onViewCreated
 * stores the view and calls onViewReady on every creation, but calls onLoaded only the first time.
 * The lookup and click helpers throw until rootView is set, so they belong in onViewReady or
 * onLoaded. onDestroyView calls onUnbind but keeps rootView, so a later creation gets the cached
 * root back.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class ChapterFragment extends Fragment {
    public View rootView;
    /**
     * -1 means no layout has been chosen yet; once a real id is stored, setLayoutId ignores every
     * later call.
     */
    public int layoutId = -1;

    public abstract void onBind2();

    public abstract void onUnbind();

    public abstract void onLoaded();

    public abstract void onViewReady();

    public final <T extends View> T findView(int id) {
        if (rootView == null) {
            throw new IllegalStateException("On calling onBind() method you cannot use this method".toString());
        }
        // The cast is unchecked, so asking for the wrong T compiles but fails with
        // ClassCastException where the result is used.
        return (T) rootView.findViewById(id);
    }

    public final View findViewAt(int id) {
        return findView(id);
    }

    public final void setLayoutId(int layoutId) {
        if (this.layoutId != -1) {
            return;
        }
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once a root exists it is returned as is and onBind2 is skipped, so the setup in onBind2
        // runs once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        onBind2();
        // Creation fails here unless onBind2 called setLayoutId.
        if (layoutId == -1) {
            throw new RuntimeException("You must call loadView(resId) to Initialized the rootView for Fragment");
        } else {
            // rootView is set in onViewCreated, which then runs onLoaded once.
            return inflater.inflate(layoutId, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isLoaded is false only on the first view creation, while rootView is still null.
        boolean isLoaded = rootView != null;
        if (!isLoaded) {
            rootView = view;
        }
        onViewReady();
        if (!isLoaded) {
            onLoaded();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onUnbind();
    }

    public final void setClickAndDismiss(int id, Function1<? super View, Unit> onClick) {
        if (rootView == null) {
            throw new IllegalStateException("On calling onBind() method you cannot use this method".toString());
        }
        View view = findView(id);
        // This variant also gives haptic feedback after the callback; setOnClick below runs only
        // the callback.
        ViewExtensionsKt.setClickListener(view, new ClickListenerAndDismiss(onClick, view));
    }

    public final void setOnClick(int id, Function1<? super View, Unit> onClick) {
        if (rootView == null) {
            throw new IllegalStateException("On calling onBind() method you cannot use this method".toString());
        }
        View view = findView(id);
        ViewExtensionsKt.setClickListener(view, new ClickListener(onClick, view));
    }
}
