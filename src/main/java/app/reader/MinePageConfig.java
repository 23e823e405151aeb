/*
 * Holds two show-or-hide switches for panels of the user page, under the JSON keys the annotations
 * give. It is compared, hashed and printed over both switches.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class MinePageConfig implements Serializable {
    @SerializedName("isMinePanelSignShow")
    public boolean signShow;
    @SerializedName("isMinePanelBookCoinShow")
    public boolean bookCoinShow;

    /**
     * Both flags must be passed, since no no-argument constructor is declared.
     */
    public MinePageConfig(boolean signShow,boolean bookCoinShow) {
        this.signShow = signShow;
        this.bookCoinShow = bookCoinShow;
    }

    public final boolean isBookCoinShow() {
        return bookCoinShow;
    }

    public final boolean isSignShow() {
        return signShow;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MinePageConfig) {
                final MinePageConfig it = (MinePageConfig) other;
                if (this.signShow == it.signShow && this.bookCoinShow == it.bookCoinShow) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash packs the two flags as signShow*31 + bookCoinShow. The four combinations give
        // 0, 1, 31 and 32 and never collide; for example, signShow true with bookCoinShow false
        // yields 31.
        int signShowBit = 0;
        if (this.signShow) {
            // isMinePanelSignShow true
            signShowBit = 1;
        }
        int bookCoinShowBit = signShowBit * 31;
        if (this.bookCoinShow) {
            // isMinePanelBookCoinShow true
            bookCoinShowBit += 1;
        }
        return bookCoinShowBit;
    }

    @Override
    public String toString() {
        // The labels are the SerializedName names rather than the field names.
        return "MinePageConfigBean(isMinePanelSignShow=" + signShow + ", isMinePanelBookCoinShow=" + bookCoinShow + ")";
    }
}
