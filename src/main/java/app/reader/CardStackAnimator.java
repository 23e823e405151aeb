/*
 * Computes target Y positions for the cards of a CardStackView and queues one Y animator per card
 * on the inherited animatorSet, clearing each child's running animation first. layoutCards stacks
 * every child down from the top padding, each header overlapping the one before it.
 * animateSelected lifts the selected card to the top of the visible area and sends the others
 * above it, into a bottom strip, or below the shown height.
 */
package app.reader;

import android.animation.ObjectAnimator;
import android.view.View;

import com.loopeer.cardstack.AnimatorAdapter;
import com.loopeer.cardstack.CardStackView;

public class CardStackAnimator extends AnimatorAdapter {

    public CardStackAnimator(CardStackView cardStackView) {
        super(cardStackView);
    }

    @Override
    public void layoutCards(CardStackView.ViewHolder viewHolder) {
        int paddingTop = cardStackView.getPaddingTop();
        for (int i = 0; i < cardStackView.getChildCount(); i++) {
            View item = cardStackView.getChildAt(i);
            item.clearAnimation();
            CardStackView.LayoutParams lp = (CardStackView.LayoutParams) item.getLayoutParams();
            int paddingTopTarget = paddingTop + lp.topMargin;
            if (i == 0) {
                ObjectAnimator oAJustOne = ObjectAnimator.ofFloat(item, View.Y, item.getY(), paddingTopTarget);
                animatorSet.play(oAJustOne);
            } else {
                // Every card after the first is pulled up by twice the overlap gap; with top
                // padding 10, margins 0, headers 50 and a gap of 5, the targets are 10, 50 and 90.
                paddingTopTarget -= cardStackView.getOverlapGaps() * 2;
                ObjectAnimator oAJustOne = ObjectAnimator.ofFloat(item, View.Y, item.getY(), paddingTopTarget);
                animatorSet.play(oAJustOne);
            }
            // The next card's base is this card's target plus lp.mHeaderHeight, so each position builds on the
            // previous one.
            paddingTop = paddingTopTarget + lp.mHeaderHeight;
        }
    }

    @Override
    public void animateSelected(CardStackView.ViewHolder viewHolder, int position) {
        View contentView = viewHolder.itemView;
        contentView.clearAnimation();

        ObjectAnimator oASelectedView = ObjectAnimator.ofFloat(contentView, View.Y, contentView.getY(),
                cardStackView.getScrollY() + cardStackView.getPaddingTop());
        animatorSet.play(oASelectedView);

        // Counts the cards placed in the bottom strip; only the first getNumBottomShow cards after
        // the selection go there.
        int index = 0;
        for (int i = 0; i < cardStackView.getChildCount(); i++) {
            if (i != cardStackView.getSelectPosition()) {
                View item = cardStackView.getChildAt(i);
                item.clearAnimation();
                if (i > cardStackView.getSelectPosition() && index < cardStackView.getNumBottomShow()) {
                    int paddingTopTarget = cardStackView.getShowHeight() - getBottomOffset(index) + cardStackView.getScrollY();

                    ObjectAnimator oABottom = ObjectAnimator.ofFloat(item, View.Y, item.getY(), paddingTopTarget);
                    animatorSet.play(oABottom);
                    index++;
                } else if (i < cardStackView.getSelectPosition()) {
                    // Cards before the selection end one own height above the scrolled top, so
                    // their bottom edge meets the visible top.
                    ObjectAnimator oAJustOne0 = ObjectAnimator.ofFloat(item, View.Y, item.getY(), cardStackView.getScrollY() - item.getHeight());
                    animatorSet.play(oAJustOne0);
                } else {
                    // Cards after the selection that do not fit in the bottom strip move to the
                    // bottom of the shown height.
                    ObjectAnimator oAJustOne0 = ObjectAnimator.ofFloat(item, View.Y, item.getY(), cardStackView.getShowHeight() + cardStackView.getScrollY());
                    animatorSet.play(oAJustOne0);
                }
            }
        }
    }
}
