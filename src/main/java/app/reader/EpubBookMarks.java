/*
 * Gives an EPUB bookmark value semantics: Gson fills the two public fields by their serialized
 * names, and two marks are equal only when both chapter index and CFI match, a null CFI matching
 * only another null; the hash mixes the same two values, so equal marks hash alike.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Where an EPUB bookmark points: the chapter's index and the CFI inside it. Stored inside
 * BookMarkBean, beside TxtBookMark for TXT books.
 */
public final class EpubBookMarks implements Serializable {

    @SerializedName("chapterIndex") public int chapterIndex;
    @SerializedName("cfi") public String cfi;

    public EpubBookMarks(int chapterIndex, String cfi) {
        this.chapterIndex = chapterIndex;
        this.cfi = cfi;
    }

    public final int getChapterIndex() {
        return this.chapterIndex;
    }

    public final String getCfi() {
        return this.cfi;
    }

    @Override
    public String toString() {
        return "EpubBookMarkBean(chapterIndex=" + this.chapterIndex + ", cfi=" + this.cfi + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof EpubBookMarks) {
            EpubBookMarks mark = (EpubBookMarks) other;
            return this.chapterIndex == mark.chapterIndex && Intrinsics.areEqual(this.cfi, mark.cfi);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, chapter 2 with a null CFI hashes to 2 * 31 + 0 = 62.
        return this.chapterIndex * 31 + (this.cfi != null ? this.cfi.hashCode() : 0);
    }
}
