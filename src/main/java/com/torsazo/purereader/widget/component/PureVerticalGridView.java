package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid of the shelf (grid mode), three covers a row: the grid adapter sizes each cover
 * to a third of the width.
 */
public class PureVerticalGridView extends RecyclerView {

    public static final int SPAN_COUNT = 3;

    public PureVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT, VERTICAL, false));
    }
}
