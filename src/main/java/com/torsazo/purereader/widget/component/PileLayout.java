package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal pile of cards that overlap one another; the cards come from an {@link Adapter}, and
 * tapping a card hands its position to {@link Adapter#removeItem(int)}, where the owner acts on
 * the chosen card.
 */
public class PileLayout extends HorizontalScrollView {

    /** How far each card overlaps the one before it, in dp */
    private static final int OVERLAP_DP = 24;

    private final LinearLayout row;

    private Adapter adapter;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Builds one card for each item of the adapter, in order, each bound to its position.
     */
    public void arrange() {
        row.removeAllViews();
        if (adapter == null) return;
        int overlap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OVERLAP_DP, getResources().getDisplayMetrics());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int position = 0; position < adapter.getCount(); position++) {
            View view = inflater.inflate(adapter.getLayoutId(), row, false);
            adapter.onBindView(view, position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams());
            if (position > 0) params.leftMargin = -overlap;
            final int index = position;
            view.setOnClickListener(v -> adapter.removeItem(index));
            row.addView(view, params);
        }
    }

    /**
     * Source of the cards.
     */
    public abstract static class Adapter {

        /** Layout of one card */
        public abstract int getLayoutId();

        public abstract int getCount();

        /** Fills the card view of the item at position */
        public abstract void onBindView(View view, int position);

        /** Called with the position of the card that was tapped */
        public void removeItem(int position) {
        }
    }
}
