/*
 * Records a position in a plain-text book as a paragraph index and a character index, with getters
 * only; equality and hashing use both numbers.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("ALL")
public final class TxtBookMark implements Serializable {
    // 段落
    @SerializedName("readParagraph") public int readParagraph;
    @SerializedName("readCharIndex") public int readCharIndex;

    public TxtBookMark(int readParagraph, int readCharIndex) {
        this.readParagraph = readParagraph;
        this.readCharIndex = readCharIndex;
    }

    public final int getReadCharIndex() {
        return this.readCharIndex;
    }

    public final int getReadParagraph() {
        return this.readParagraph;
    }

    @Override
    public String toString() {
        return "TxtBookMarkBean(readParagraph=" + this.readParagraph + ", readCharIndex=" + this.readCharIndex + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof TxtBookMark) {
            TxtBookMark mark = (TxtBookMark) other;
            if (this.readParagraph == mark.readParagraph && this.readCharIndex == mark.readCharIndex) {
                return true;
            }
        }
            return false;
    }

    @Override
    public int hashCode() {
        // Paragraph times 31 plus character index: (2, 5) gives 67; distinct marks can collide, as
        // (0, 31) and (1, 0) both give 31, and equals still tells them apart.
        return this.readParagraph * 31 + this.readCharIndex;
    }
}
