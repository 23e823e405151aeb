/*
 * Shows a RecyclerView laid out as one horizontal row, with spacing from OffsetDecoration and
 * touch handling that keeps ancestors from taking its gestures. The decoration is set once in the
 * constructor: every item after the first gets a 10dp left gap, while the first item gets no
 * offset, so the row starts flush at the edge.
 */
package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ViewExtensionsKt;

public final class PureHorizontalListView extends RecyclerView {

    public PureHorizontalListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));

        // dpToPx(0) makes the right gap zero, so the only space between items is each item's left
        // offset.
        var dividerPadding = ViewExtensionsKt.dpToPx(0);
        var itemLeftPadding = ViewExtensionsKt.dpToPx(10);
        // Arguments are left, top, right and bottom for every item but the first, then the same
        // four for the first item.
        this.addItemDecoration(new OffsetDecoration(
                itemLeftPadding, 0, dividerPadding, 0, 0, 0, dividerPadding, 0
        ));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // This runs for every event of the gesture, so after the down event the ancestors stop
        // intercepting, and drags that begin on the row stay with it even when they turn vertical.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Holds fixed per-side offsets: one set for adapter position 0 and another for every other
     * position.
     */
    public static final class OffsetDecoration extends ItemDecoration {

        public OffsetDecoration(int itemLeft, int itemTop, int itemRight, int itemBottom, int firstLeft, int firstTop, int firstRight, int firstBottom) {
            this.itemLeft = itemLeft;
            this.itemTop = itemTop;
            this.itemRight = itemRight;
            this.itemBottom = itemBottom;
            this.firstLeft = firstLeft;
            this.firstTop = firstTop;
            this.firstRight = firstRight;
            this.firstBottom = firstBottom;
        }

        public int itemLeft;

        public int itemTop;

        public int itemRight;

        public int itemBottom;

        public int firstLeft;

        public int firstTop;

        public int firstRight;

        public int firstBottom;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed or
            // is not yet bound. Because -1 is not 0, such views get the item offsets rather than
            // the first-item offsets.
            var i = parent.getChildAdapterPosition(view);
            if (i != 0) {
                outRect.top = itemTop;
                outRect.bottom = itemBottom;
                outRect.left = itemLeft;
                outRect.right = itemRight;
            } else {
                outRect.top = firstTop;
                outRect.bottom = firstBottom;
                outRect.left = firstLeft;
                outRect.right = firstRight;
            }
        }
    }
}
