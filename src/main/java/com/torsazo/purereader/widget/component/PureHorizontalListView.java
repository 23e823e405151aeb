package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ViewExtensionsKt;

/**
 * Horizontal list that keeps its touch stream from parents and insets items through
 * OffsetDecoration.
 */
public final class PureHorizontalListView extends RecyclerView {

    public PureHorizontalListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));

        // dividerPadding is 0dp, so of the first four offsets only the 10dp left one has any
        // effect.
        var dividerPadding = ViewExtensionsKt.dpToPx(0);
        var firstChildLeftPadding = ViewExtensionsKt.dpToPx(10);
        // Arguments are left, top, right and bottom for the first set, then the same four for the
        // other set.
        this.addItemDecoration(new OffsetDecoration(
                firstChildLeftPadding, 0, dividerPadding, 0, 0, 0, dividerPadding, 0
        ));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Asking the parent not to intercept on every event keeps horizontal swipes in this list,
        // even inside a vertically scrolling or refreshing parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Item decoration holding two sets of offsets, one of which is chosen for each child in
     * getItemOffsets.
     */
    public static final class OffsetDecoration extends ItemDecoration {

        public OffsetDecoration(int offsetLeft, int offsetTop, int offsetRight, int offsetBottom, int offsetLeft1, int offsetTop1, int offsetRight1, int offsetBottom1) {
            firstChildLeft = offsetLeft;
            firstChildTop = offsetTop;
            firstChildRight = offsetRight;
            firstChildBottom = offsetBottom;
            otherChildLeft = offsetLeft1;
            otherChildTop = offsetTop1;
            otherChildRight = offsetRight1;
            otherChildBottom = offsetBottom1;
        }

        public int firstChildLeft;

        public int firstChildTop;

        public int firstChildRight;

        public int firstChildBottom;

        public int otherChildLeft;

        public int otherChildTop;

        public int otherChildRight;

        public int otherChildBottom;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            var i = parent.getChildAdapterPosition(view);
            if (i != 0) {
                outRect.top = firstChildTop;
                outRect.bottom = firstChildBottom;
                outRect.left = firstChildLeft;
                outRect.right = firstChildRight;
            } else {
                outRect.top = otherChildTop;
                outRect.bottom = otherChildBottom;
                outRect.left = otherChildLeft;
                outRect.right = otherChildRight;
            }
        }
    }
}
