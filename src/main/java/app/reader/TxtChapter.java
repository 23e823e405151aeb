/*
 * Describes one chapter of a plain-text book as a start index, a chapter number, and start and end
 * positions each given as a paragraph index plus a character index. The start paragraph and
 * character and both end values have setters, so a chapter's bounds can be adjusted after
 * construction, while readBeginIndex and chapterIndex keep their constructed values unless written
 * directly. All six ints take part in equals and hashCode.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("ALL")
//txt章节
public final class TxtChapter implements Serializable {
    // 起始索引
    @SerializedName("readBeginIndex") public int readBeginIndex;
    // 章节索引
    @SerializedName("chapterIndex") public int chapterIndex;
    // 段落
    @SerializedName("readParagraph") public int readParagraph;
    // 字符索引
    @SerializedName("readCharIndex") public int readCharIndex;
    // 结束段落
    @SerializedName("readEndParagraph") public int readEndParagraph;
    // 结束字符索引
    @SerializedName("readEndCharIndex") public int readEndCharIndex;

    /**
     * Stores the six ints as given, with no range checks and no check that the end position comes
     * after the start.
     */
    public TxtChapter(int readBeginIndex, int chapterIndex, int readParagraph, int readCharIndex, int readEndParagraph, int readEndCharIndex) {
        this.readBeginIndex = readBeginIndex;
        this.chapterIndex = chapterIndex;
        this.readParagraph = readParagraph;
        this.readCharIndex = readCharIndex;
        this.readEndParagraph = readEndParagraph;
        this.readEndCharIndex = readEndCharIndex;
    }

    public final int getChapterIndex() {
        return this.chapterIndex;
    }

    public final int getReadBeginIndex() {
        return this.readBeginIndex;
    }

    public final int getReadCharIndex() {
        return this.readCharIndex;
    }

    public final void setReadParagraph(int readParagraph) {
        this.readParagraph = readParagraph;
    }

    public final int getReadEndParagraph() {
        return this.readEndParagraph;
    }

    public final int getReadParagraph() {
        return this.readParagraph;
    }

    public final void setReadCharIndex(int readCharIndex) {
        this.readCharIndex = readCharIndex;
    }

    /**
     * Every setter here changes equals and hashCode, so adjust bounds only while the chapter is
     * not a hash-map key or a hash-set element.
     */
    public final void setReadEndCharIndex(int readEndCharIndex) {
        this.readEndCharIndex = readEndCharIndex;
    }

    public final void setReadEndParagraph(int readEndParagraph) {
        this.readEndParagraph = readEndParagraph;
    }

    public final int getReadEndCharIndex() {
        return this.readEndCharIndex;
    }

    @Override
    public String toString() {
        return "TxtChapterBean(readBeginIndex=" + this.readBeginIndex +
                ", chapterIndex=" + this.chapterIndex +
                ", readParagraph=" + this.readParagraph +
                ", readCharIndex=" + this.readCharIndex +
                ", readEndParagraph=" + this.readEndParagraph +
                ", readEndCharIndex=" + this.readEndCharIndex + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof TxtChapter) {
            TxtChapter chapter = (TxtChapter) other;
            if (this.readBeginIndex == chapter.readBeginIndex &&
                    this.chapterIndex == chapter.chapterIndex &&
                    this.readParagraph == chapter.readParagraph &&
                    this.readCharIndex == chapter.readCharIndex &&
                    this.readEndParagraph == chapter.readEndParagraph &&
                    this.readEndCharIndex == chapter.readEndCharIndex
            ) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Base-31 polynomial over the six ints in declaration order: with every field 1 it gives
        // 31^5 + 31^4 + 31^3 + 31^2 + 31 + 1 = 29583456, and larger inputs wrap around in int
        // arithmetic.
        int result = ((this.readBeginIndex * 31 + this.chapterIndex) * 31 + this.readParagraph) * 31;
        result = ((result + this.readCharIndex) * 31 + this.readEndParagraph) * 31;
        return result + this.readEndCharIndex;
    }
}
