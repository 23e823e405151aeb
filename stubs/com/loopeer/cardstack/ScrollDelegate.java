package com.loopeer.cardstack;

/**
 * Stand-in for CardStackView's scroll delegate (com.loopeer.cardstack; no registry serves the
 * library): how a card stack scrolls its cards.
 */
public interface ScrollDelegate {
    void scrollViewTo(int x, int y);

    void setViewScrollY(int y);

    void setViewScrollX(int x);

    int getViewScrollY();

    int getViewScrollX();
}
