/*
 * Sets a top-to-bottom LinearLayoutManager in the constructor, so items lay out as soon as an
 * adapter arrives.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list of the shelf (list mode).
 */
public class PureVerticalListView extends RecyclerView {

    public PureVerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // false keeps the first item at the top.
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
    }
}
