package com.loopeer.cardstack;

import android.animation.AnimatorSet;

/**
 * Stand-in for CardStackView's animator adapter (com.loopeer.cardstack; no registry serves the
 * library): a subclass puts the card movements for a selection ({@link #animateSelected}) and for
 * the plain stack ({@link #layoutCards}) into {@link #animatorSet}; {@link #itemClick} runs them.
 */
public abstract class AnimatorAdapter {
    public static final int ANIMATION_DURATION = 400;

    protected final CardStackView cardStackView;
    protected AnimatorSet animatorSet;

    public AnimatorAdapter(CardStackView cardStackView) {
        this.cardStackView = cardStackView;
    }

    protected abstract void layoutCards(CardStackView.ViewHolder viewHolder);

    protected abstract void animateSelected(CardStackView.ViewHolder viewHolder, int position);

    /** Distance from the bottom of the shown area to the index-th card peeking there. */
    protected int getBottomOffset(int index) {
        return (cardStackView.getNumBottomShow() - index) * cardStackView.getOverlapGapsCollapse();
    }

    /** A tap on a card: the selected card goes back into the stack, any other one is selected. */
    public void itemClick(CardStackView.ViewHolder viewHolder, int position) {
        if (animatorSet != null && animatorSet.isRunning()) animatorSet.end();
        animatorSet = new AnimatorSet();
        if (cardStackView.getSelectPosition() == position) {
            cardStackView.setSelectPosition(-1);
            layoutCards(viewHolder);
        } else {
            cardStackView.setSelectPosition(position);
            animateSelected(viewHolder, position);
        }
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }
}
