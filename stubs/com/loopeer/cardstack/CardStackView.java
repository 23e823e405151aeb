package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CardStackView (com.loopeer.cardstack; no registry serves the library), with the
 * members the program calls. The adapter's cards are stacked from the top, each showing its
 * header strip ({@link LayoutParams#mHeaderHeight}) over the next. A tap selects a card: it moves
 * to the top of the shown area in full and the following cards peek at the bottom
 * ({@link #getNumBottomShow()}); a tap on the selected card puts it back. Card movements go
 * through the {@link AnimatorAdapter} when one is set; a vertical drag scrolls the stack through
 * the {@link ScrollDelegate}, or the view's own scrolling without one.
 */
public class CardStackView extends ViewGroup {

    public static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }

        /** Called when the card is selected (open) or put back into the stack. */
        public void onItemExpand(boolean open) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<CardStackView> observers = new ArrayList<>();

        public abstract VH onCreateView(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (CardStackView view : new ArrayList<>(observers)) view.refreshCards();
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** The strip of the card that stays visible under the next one. */
        public int mHeaderHeight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    private Adapter<ViewHolder> adapter;
    private AnimatorAdapter animatorAdapter;
    private ScrollDelegate scrollDelegate;
    private final List<ViewHolder> holders = new ArrayList<>();
    private int selectPosition = -1;
    private int overlapGaps;
    private int overlapGapsCollapse;
    private int numBottomShow = 3;
    private int headerHeight;
    private int showHeight;
    private int totalLength;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public CardStackView(Context context) {
        this(context, null);
    }

    /**
     * The overlap gaps and the number of bottom cards are fixed here and no XML attributes are
     * read, unlike CardStackView, which takes stackOverlapGaps, stackOverlapGapsCollapse and
     * stackNumBottomShow from the layout.
     */
    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        overlapGaps = Math.round(10 * density);
        overlapGapsCollapse = Math.round(20 * density);
        headerHeight = Math.round(56 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends ViewHolder> adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        this.adapter = (Adapter<ViewHolder>) adapter;
        if (adapter != null) this.adapter.observers.add(this);
        refreshCards();
    }

    public void setAnimatorAdapter(AnimatorAdapter animatorAdapter) {
        this.animatorAdapter = animatorAdapter;
    }

    public void setScrollDelegate(ScrollDelegate scrollDelegate) {
        this.scrollDelegate = scrollDelegate;
    }

    void refreshCards() {
        removeAllViews();
        holders.clear();
        selectPosition = -1;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateView(this, adapter.getItemViewType(i));
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            final int position = i;
            holder.itemView.setOnClickListener(v -> performItemClick(holder, position));
            addView(holder.itemView);
            holders.add(holder);
        }
        requestLayout();
    }

    /** Selects the card, or puts the selected card back. */
    public void performItemClick(ViewHolder holder, int position) {
        if (animatorAdapter != null) {
            animatorAdapter.itemClick(holder, position);
            return;
        }
        setSelectPosition(selectPosition == position ? -1 : position);
        placeCards();
    }

    private void placeCards() {
        int y = getPaddingTop();
        int bottomIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            float target;
            if (selectPosition < 0) {
                target = y + lp.topMargin;
                y += lp.topMargin + lp.mHeaderHeight;
            } else if (i == selectPosition) {
                target = getScrollY() + getPaddingTop();
            } else if (i > selectPosition && bottomIndex < numBottomShow) {
                target = getShowHeight() - (numBottomShow - bottomIndex) * overlapGapsCollapse + getScrollY();
                bottomIndex++;
            } else if (i < selectPosition) {
                target = getScrollY() - child.getHeight();
            } else {
                target = getShowHeight() + getScrollY();
            }
            child.setY(target);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /** Marks the selected card (-1: none) and tells the cards that open or close. */
    public void setSelectPosition(int position) {
        if (position == selectPosition) return;
        int old = selectPosition;
        selectPosition = position;
        if (old >= 0 && old < holders.size()) holders.get(old).onItemExpand(false);
        if (position >= 0 && position < holders.size()) holders.get(position).onItemExpand(true);
    }

    public int getOverlapGaps() {
        return overlapGaps;
    }

    public int getOverlapGapsCollapse() {
        return overlapGapsCollapse;
    }

    public int getNumBottomShow() {
        return numBottomShow;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public int getTotalLength() {
        return totalLength;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = MeasureSpec.makeMeasureSpec(
                    Math.max(0, width - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            lp.mHeaderHeight = Math.min(child.getMeasuredHeight(), headerHeight);
            total += lp.topMargin + (i == getChildCount() - 1 ? child.getMeasuredHeight() : lp.mHeaderHeight);
        }
        totalLength = total;
        int height = resolveSize(total, heightMeasureSpec);
        showHeight = height - getPaddingTop() - getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            y = top + lp.mHeaderHeight;
        }
        if (selectPosition >= 0) placeCards();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && selectPosition < 0
                && Math.abs(ev.getY() - lastY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = Math.round(lastY - ev.getY());
                lastY = ev.getY();
                if (scrollDelegate != null) {
                    scrollDelegate.scrollViewTo(scrollDelegate.getViewScrollX(), scrollDelegate.getViewScrollY() + dy);
                } else {
                    int max = Math.max(0, totalLength - getHeight());
                    scrollTo(0, Math.max(0, Math.min(max, getScrollY() + dy)));
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
