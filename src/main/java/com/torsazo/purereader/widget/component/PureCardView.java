package com.torsazo.purereader.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import com.loopeer.cardstack.CardStackView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Card stack of the notes screen: it tells when it turns empty or non-empty, and steps the
 * selection to the next or previous card.
 */
public class PureCardView extends CardStackView {

    private Adapter<? extends ViewHolder> cardAdapter;

    private Function1<? super Boolean, Unit> onEmptyChanged;

    /** Emptiness last reported, null before the first report */
    private Boolean lastEmpty;

    public PureCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEmptyChanged(Function1<? super Boolean, Unit> onEmptyChanged) {
        this.onEmptyChanged = onEmptyChanged;
        lastEmpty = null;
        notifyEmptyState();
    }

    @Override
    public void setAdapter(Adapter<? extends ViewHolder> adapter) {
        cardAdapter = adapter;
        super.setAdapter(adapter);
        notifyEmptyState();
    }

    /** Builds the cards again from the adapter's present data */
    public void refreshCards() {
        setAdapter(cardAdapter);
    }

    /** Selects the card after the selected one (the first when none is selected) */
    public void nextCard() {
        int count = getChildCount();
        if (count == 0) return;
        int selected = getSelectPosition();
        int next = selected < 0 ? 0 : Math.min(selected + 1, count - 1);
        if (next != selected) getChildAt(next).performClick();
    }

    /** Selects the card before the selected one */
    public void previousCard() {
        int selected = getSelectPosition();
        if (selected > 0 && selected - 1 < getChildCount()) getChildAt(selected - 1).performClick();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The cards are rebuilt (also on the adapter's data changes) before a new layout is asked.
        notifyEmptyState();
    }

    private void notifyEmptyState() {
        if (onEmptyChanged == null) return;
        boolean empty = getChildCount() == 0;
        if (lastEmpty == null || lastEmpty != empty) {
            lastEmpty = empty;
            onEmptyChanged.invoke(empty);
        }
    }
}
