package app.reader;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexLineBounds {
    public int firstIndex;

    public int lastIndex;

    public int mainPadding;

    public int mainStart;

    public int mainEnd;

    public int crossExtent;

    /**
     * These start as extreme values so the first updateBounds call replaces them; until then the
     * bounds are inverted.
     */
    public int minLeft = Integer.MAX_VALUE;

    public int minTop = Integer.MAX_VALUE;

    public int maxRight = Integer.MIN_VALUE;

    public int maxBottom = Integer.MIN_VALUE;

    public int itemCount;

    public List<Integer> itemIndices = new ArrayList<Integer>();

    public float flexGrow;

    public float flexShrink;

    public int maxSize;

    public int minSize;

    public boolean hasGrow;

    public boolean hasShrink;

    public int getMainStart() {
        return mainStart;
    }

    public int getMainEnd() {
        return mainEnd;
    }

    /**
     * For example, mainEnd 300 with mainPadding 20 gives 280.
     */
    public int getLength() {
        return mainEnd - mainPadding;
    }

    /**
     * Widens the box to cover the view plus its margins and decorations. The layout params must be
     * a flexbox item's (margin layout params; the library keeps its FlexItem type package-private),
     * or the cast throws.
     */
    public void updateBounds(View view, int leftDecoration, int topDecoration, int rightDecoration,
                             int bottomDecoration) {
        ViewGroup.MarginLayoutParams flexItem = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        minLeft = Math.min(minLeft, view.getLeft() - flexItem.leftMargin - leftDecoration);
        minTop = Math.min(minTop, view.getTop() - flexItem.topMargin - topDecoration);
        maxRight = Math.max(maxRight, view.getRight() + flexItem.rightMargin + rightDecoration);
        maxBottom = Math.max(maxBottom, view.getBottom() + flexItem.bottomMargin + bottomDecoration);
    }
}
