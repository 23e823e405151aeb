/*
 * Gives BaseReaderFragment a page fragment whose load, release, loaded and unbind hooks do
 * nothing, so its behaviour comes from the base class. After the base tears down its view, it
 * empties its viewCache map. Companion.newInstance is the factory that stores an order id in the
 * fragment's arguments.
 */
package com.torsazo.purereader.fragment.base;

import android.os.Bundle;

import androidx.annotation.Keep;

import kotlin.Unit;
import app.reader.BaseReaderFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public class PageFragment extends BaseReaderFragment {

    static {
        new Companion(null);
    }

    public HashMap viewCache;

    @Keep
    public PageFragment() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void releaseData() {
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        // A null cache is skipped rather than cleared.
        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, and the cache is emptied only after it.
        super.onDestroyView();
        clearViewCache();
    }

    @Keep
    public static final class Companion {

        public Companion() {
        }

        @Keep
        public final PageFragment newInstance(int orderId) {
            PageFragment pageFragment = new PageFragment();
            // Capacity 1 fits the single ORDER_ID entry. For example, newInstance(7) yields
            // arguments holding ORDER_ID = 7, which getArguments can read back.
            Bundle bundle = new Bundle(1);
            bundle.putInt("ORDER_ID", orderId);
            Unit unit = Unit.INSTANCE;
            pageFragment.setArguments(bundle);
            return pageFragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
