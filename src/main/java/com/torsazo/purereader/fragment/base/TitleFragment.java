/*
 * Supplies a titled fragment on BaseTitleFragment whose load, set-up, loaded and unbind hooks are
 * empty, for subclasses to override. It adds final aliases over the base's layout and view lookup.
 * Once the base's onDestroyView has run, it clears its own viewCache map. Companion.newInstance
 * builds an instance whose arguments carry the order id under ORDER_ID.
 */
package com.torsazo.purereader.fragment.base;

import android.os.Bundle;

import androidx.annotation.Keep;

import kotlin.Unit;
import app.reader.BaseTitleFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

/**
 * 继承于 {@link BaseTitleFragment}
 */
public class TitleFragment extends BaseTitleFragment {

    static {
        new Companion(null);
    }

    public HashMap viewCache;

    @Keep
    public TitleFragment() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setUpViews() {
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        // Skipped when the map was never created.
        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public void onUnbind() {
    }

    /**
     * Names the subclasses use beside the base's: setContentLayout is setLayoutId, findCachedView
     * is findView, clearFindViewCache empties a subclass's own cache.
     */
    public final void setContentLayout(int layoutId) {
        setLayoutId(layoutId);
    }

    public final <T extends android.view.View> T findCachedView(int id) {
        return findView(id);
    }

    /**
     * Empty here, so calling it changes nothing unless a subclass overrides it.
     */
    public void clearFindViewCache() {
    }

    @Override
    public void onDestroyView() {
        // clearViewCache is overridable, so a subclass's version is the one that runs here, after
        // the base teardown.
        super.onDestroyView();
        clearViewCache();
    }

    @Keep
    public static final class Companion {

        public Companion() {
        }

        @Keep
        public final TitleFragment newInstance(int orderId) {
            TitleFragment titleFragment = new TitleFragment();
            // One-entry bundle: newInstance(3) gives arguments with ORDER_ID = 3.
            Bundle bundle = new Bundle(1);
            bundle.putInt("ORDER_ID", orderId);
            Unit unit = Unit.INSTANCE;
            titleFragment.setArguments(bundle);
            return titleFragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
