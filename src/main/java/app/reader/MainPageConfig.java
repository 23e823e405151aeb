/*
 * Holds six settings for the main page: two layout switches, a recent-book count, the last chosen
 * filter index and name, and a shelf margin. The constructor sets all six fields, and the
 * annotations give the JSON keys used when the object is written or read. equals, hashCode and
 * toString cover all six fields in the same order.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

public final class MainPageConfig implements Serializable {
    @SerializedName("isEnableGirdLayout")
    public boolean gridLayout;
    @SerializedName("isEnableRecentLayout")
    public boolean recentLayout;
    @SerializedName("recentBookCount")
    public int recentBookCount;
    @SerializedName("lastFilterIndex")
    public int lastFilterIndex;
    @SerializedName("lastFilterName")
    public String lastFilterName;
    @SerializedName("bookShelfMargin")
    public int bookShelfMargin;

    /**
     * The parameter names differ from the fields. isEnableSpecialRecent goes to gridLayout,
     * isEnableRecent to recentLayout, filterText to lastFilterName and margin to bookShelfMargin.
     * No value is checked, so a negative count or a null filter name is stored as given.
     */
    public MainPageConfig(
            boolean isEnableSpecialRecent, boolean isEnableRecent, int bookCount, int filterIndex,
            String filterText, int margin
    ) {
        this.gridLayout = isEnableSpecialRecent;
        this.recentLayout = isEnableRecent;
        this.recentBookCount = bookCount;
        this.lastFilterIndex = filterIndex;
        this.lastFilterName = filterText;
        this.bookShelfMargin = margin;
    }

    public final boolean isGridLayout() {
        return gridLayout;
    }

    public final boolean isRecentLayout() {
        return recentLayout;
    }

    public final int getRecentBookCount() {
        return recentBookCount;
    }

    public final String getLastFilterName() {
        return lastFilterName;
    }

    public final int getLastFilterIndex() {
        return lastFilterIndex;
    }

    public final int getBookShelfMargin() {
        return bookShelfMargin;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MainPageConfig) {
                final MainPageConfig it = (MainPageConfig) other;
                if (this.gridLayout == it.gridLayout && this.recentLayout == it.recentLayout && this.recentBookCount == it.recentBookCount && this.lastFilterIndex == it.lastFilterIndex && Intrinsics.areEqual(
                        this.lastFilterName, it.lastFilterName
                ) && this.bookShelfMargin == it.bookShelfMargin
                ) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The first flag becomes 0 or 1 with no multiplier, and each later field multiplies by 31
        // first. With both flags true, count 5, index 0, a null name and margin 0, recentLayoutBit
        // is 32 and the result is (((32*31+5)*31+0)*31+0)*31+0 = 29701627.
        int gridLayoutBit = 0;
        if (this.gridLayout) {
            // isEnableGirdLayout true
            gridLayoutBit = 1;
        }
        int recentLayoutBit = gridLayoutBit * 31;
        if (this.recentLayout) {
            // isEnableRecentLayout true
            recentLayoutBit += 1;
        }
        return (((recentLayoutBit * 31 +
                recentBookCount) * 31 +
                lastFilterIndex) * 31 +
                (lastFilterName != null ? lastFilterName.hashCode() : 0)) * 31 +
                bookShelfMargin;
    }

    @Override
    public String toString() {
        // The labels follow the SerializedName names, so the first one is spelled as it is on
        // gridLayout.
        return "MainPageConfigBean(isEnableGirdLayout=" + gridLayout +
                ", isEnableRecentLayout=" + recentLayout+
                ", recentBookCount=" + recentBookCount + ", lastFilterIndex=" + lastFilterIndex +
                ", lastFilterName=" + lastFilterName + ", bookShelfMargin=" + bookShelfMargin + ")";
    }
}
