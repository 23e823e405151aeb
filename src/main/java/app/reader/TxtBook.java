/*
 * Keeps per-book settings and position for a plain-text book: a charset name, a chapter-matching
 * string, a flag that switches chapter handling off, and the reading position as paragraph and
 * character indices. Every field except charSet has a setter, and all five fields take part in
 * equals and hashCode, so changing settings or position yields a record unequal to an earlier
 * copy.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("ALL")
public final class TxtBook implements Serializable {
    @SerializedName("charSet") public String charSet;
    @SerializedName("chapterMatch") public String chapterMatch;
    @SerializedName("isDisableChapter") public boolean isDisableChapter;
    @SerializedName("readParagraph") public int readParagraph;
    @SerializedName("readCharIndex") public int readCharIndex;

    public TxtBook(String charSet, String chapterMatch, boolean isDisableChapter, int readParagraph, int readCharIndex) {
        this.charSet = charSet;
        this.chapterMatch = chapterMatch;
        this.isDisableChapter = isDisableChapter;
        this.readParagraph = readParagraph;
        this.readCharIndex = readCharIndex;
    }

    public final String getChapterMatch() {
        return this.chapterMatch;
    }

    public final int getReadParagraph() {
        return this.readParagraph;
    }

    public final void setChapterMatch(String chapterMatch) {
        this.chapterMatch = chapterMatch;
    }

    public final void setReadParagraph(int readParagraph) {
        this.readParagraph = readParagraph;
    }

    public final boolean isDisableChapter() {
        return this.isDisableChapter;
    }

    public final void setDisableChapter(boolean disableChapter) {
        this.isDisableChapter = disableChapter;
    }

    public final int getReadCharIndex() {
        return this.readCharIndex;
    }

    public final void setReadCharIndex(int readCharIndex) {
        this.readCharIndex = readCharIndex;
    }

    @Override
    public String toString() {
        return "TxtBookBean(charSet=" + this.charSet +
                ", chapterMatch=" + this.chapterMatch +
                ", isDisableChapter=" + this.isDisableChapter +
                ", readParagraph=" + this.readParagraph +
                ", readCharIndex=" + this.readCharIndex + ")";
    }

    @Override
    public boolean equals(Object other) {
        // Compares both strings null-safely and the three primitives directly; the class is final,
        // so instanceof keeps this symmetric.
        if (this == other) {
            return true;
        } else if (other instanceof TxtBook) {
            TxtBook book = (TxtBook) other;
            if (java.util.Objects.equals(this.charSet, book.charSet) &&
                    java.util.Objects.equals(this.chapterMatch, book.chapterMatch) &&
                    this.isDisableChapter == book.isDisableChapter &&
                    this.readParagraph == book.readParagraph &&
                    this.readCharIndex == book.readCharIndex
            ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Base-31 fold over charSet, chapterMatch, the flag as 1 or 0, readParagraph and
        // readCharIndex, with nulls as 0: null strings, flag true, paragraph 2 and char 3 give (1
        // * 31 + 2) * 31 + 3 = 1026.
        String text = this.charSet;
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.chapterMatch;
        int partial = result + (text != null ? text.hashCode() : 0);
        int shifted = partial * 31;
        partial = this.isDisableChapter ? 1 : 0;
        // partial is only ever 0 or 1 here, so the ternary passes it through unchanged as the
        // flag's contribution.
        result = ((shifted + (partial != 0 ? 1 : partial)) * 31) + this.readParagraph;
        return result * 31 + this.readCharIndex;
    }
}
