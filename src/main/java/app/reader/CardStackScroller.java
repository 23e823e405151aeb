/*
 * Keeps a virtual scroll offset for a CardStackView and turns it into per-child vertical
 * translations instead of scrolling the view itself. Both setters funnel into scrollViewTo, which
 * clamps each axis with clampScroll, stores the result and then repositions every child through
 * updateChildTranslations. scrollX is only stored and clamped, while scrollY drives the layout.
 */
package app.reader;

import android.view.View;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.ScrollDelegate;

public class CardStackScroller implements ScrollDelegate {
    public final CardStackView cardStackView;


    public int scrollX;
    public int scrollY;

    public CardStackScroller(CardStackView view) {

        cardStackView = view;
    }



    public final void updateChildTranslations() {
        for (int i = 0; i < cardStackView.getChildCount(); ++i) {
            View child = cardStackView.getChildAt(i);

            CardStackView view = cardStackView;
            CardStackView view2 = cardStackView;

            // A child whose scrolled top would rise above the first child's Y is pinned at that Y,
            // so cards pile up at the top of the stack.
            if (child.getTop() - this.scrollY < view.getChildAt(0).getY()) {
                child.setTranslationY((view2.getChildAt(0).getY() - (float) child.getTop()));
            }
            else if (child.getTop() - this.scrollY > child.getTop()) {
                child.setTranslationY(0f);
            }
            else {
                // Otherwise the child simply moves up by the scroll amount.
                child.setTranslationY((float) (-this.scrollY));
            }
        }
    }

    @Override
    public int getViewScrollX() {
        return this.scrollX;
    }

    @Override
    public int getViewScrollY() {
        return this.scrollY;
    }

    @Override
    public void setViewScrollX(int value) {
        scrollViewTo(value, this.scrollY);
    }

    @Override
    public void setViewScrollY(int value) {
        scrollViewTo(this.scrollX, value);
    }

    @Override
    public void scrollViewTo(int newX, int newY) {
        // The visible width is the width minus padding while the content is the full width, so the
        // largest X equals the padding sum: a width of 1000 with 20 px padding on each side gives
        // a maximum of 40.
        final int clampedX = clampScroll(newX, cardStackView.getWidth() - cardStackView.getPaddingRight() - cardStackView.getPaddingLeft(), cardStackView.getWidth());
        final int clampedY = clampScroll(newY, cardStackView.getShowHeight(), cardStackView.getTotalLength());

        this.scrollX = clampedX;
        this.scrollY = clampedY;
        this.updateChildTranslations();
    }

    /**
     * Returns 0 when the content fits in the visible size or the scroll is negative, and otherwise
     * caps the scroll at content minus visible. With visible 800 and content 2000, a scroll of
     * 1500 becomes 1200 and a scroll of 300 stays 300; with content 600 the result is 0.
     */
    public static int clampScroll(int scroll, int actualDimension, int contentDimension) {
        var returnValue = scroll;

        if (actualDimension < contentDimension && scroll >= 0) {
            if (actualDimension + scroll > contentDimension) returnValue = contentDimension - actualDimension;
        } else return 0;
        return returnValue;
    }
}
