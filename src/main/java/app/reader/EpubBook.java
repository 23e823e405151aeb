/*
 * Stores per-book state for an EPUB: descriptive text fields plus a reading position made of a
 * chapter index and a pointer string, all public and mapped to JSON keys through Gson's
 * SerializedName. Only the chapter index and pointer have setters; the other fields change only
 * through direct field writes. equals and hashCode cover all eight fields, so a record whose
 * position has moved no longer equals, or hashes like, an earlier copy.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("ALL")
public final class EpubBook implements Serializable {
    //字符编码
    @SerializedName("charSet") public String charSet;
    //出版社
    @SerializedName("publisher") public String publisher;
    //出版日期
    @SerializedName("publishDate") public String publishDate;
    //文件夹名称
    @SerializedName("folderName") public String folderName;
    @SerializedName("opfName") public String opfName;
    @SerializedName("ncxName") public String ncxName;
    //最近章节
    @SerializedName("recentChapterIndex") public int recentChapterIndex;
    //最近位置
    @SerializedName("recentPointer") public String recentPointer;

    /**
     * Takes all eight fields in declaration order with no checks, so nulls are stored as given,
     * come back as null from the getters and count as 0 in hashCode.
     */
    public EpubBook(String charSet, String publisher, String publishDate, String folderName, String opfName, String ncxName, int recentChapterIndex, String recentPointer) {
        this.charSet = charSet;
        this.publisher = publisher;
        this.publishDate = publishDate;
        this.folderName = folderName;
        this.opfName = opfName;
        this.ncxName = ncxName;
        this.recentChapterIndex = recentChapterIndex;
        this.recentPointer = recentPointer;
    }

    public final String getOpfName() {
        return opfName;
    }

    public final String getPublishDate() {
        return publishDate;
    }

    public final String getPublisher() {
        return publisher;
    }

    public final String getRecentPointer() {
        return recentPointer;
    }

    /**
     * Because the position feeds hashCode, move it only while this object is not a key in a
     * HashMap or an element of a HashSet, or the collection will no longer find it.
     */
    public final void setRecentChapterIndex(int recentChapterIndex) {
        this.recentChapterIndex = recentChapterIndex;
    }

    public final void setRecentPointer(String recentPointer) {
        this.recentPointer = recentPointer;
    }

    @Override
    public String toString() {
        return "EpubBookBean(charSet=" + this.charSet +
                ", publisher=" + this.publisher +
                ", publishDate=" + this.publishDate +
                ", folderName=" + this.folderName +
                ", opfName=" + this.opfName +
                ", ncxName=" + this.ncxName +
                ", recentChapterIndex=" + this.recentChapterIndex +
                ", recentPointer=" + this.recentPointer + ")";
    }

    @Override
    public boolean equals(Object other) {
        // The class is final, so instanceof gives the same answer as an exact class check and
        // keeps equals symmetric; each string is compared null-safely with Objects.equals.
        if (this == other) {
            return true;
        } else if (other instanceof EpubBook) {
            EpubBook book = (EpubBook) other;
            if (java.util.Objects.equals(this.charSet, book.charSet) &&
                    java.util.Objects.equals(this.publisher, book.publisher) &&
                    java.util.Objects.equals(this.publishDate, book.publishDate) &&
                    java.util.Objects.equals(this.folderName, book.folderName) &&
                    java.util.Objects.equals(this.opfName, book.opfName) &&
                    java.util.Objects.equals(this.ncxName, book.ncxName) &&
                    this.recentChapterIndex == book.recentChapterIndex &&
                    java.util.Objects.equals(this.recentPointer, book.recentPointer)
            ) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds fields in declaration order as result = result * 31 + fieldHash, with nulls as 0;
        // with every string null and recentChapterIndex 1 the fold reaches 1 after ncxName, then 1
        // * 31 + 0 = 31.
        String text = this.charSet;
        int start = (text != null ? text.hashCode() : 0) * 31;
        text = this.publisher;
        int result = ((start + (text != null ? text.hashCode() : 0)) * 31);
        text = this.publishDate;
        result = ((result + (text != null ? text.hashCode() : 0)) * 31);
        text = this.folderName;
        result = ((result + (text != null ? text.hashCode() : 0)) * 31);
        text = this.opfName;
        result = ((result + (text != null ? text.hashCode() : 0)) * 31);
        text = this.ncxName;
        result = ((result + (text != null ? text.hashCode() : 0)) * 31) + this.recentChapterIndex;
        result = (result * 31);
        text = this.recentPointer;
        return result + (text != null ? text.hashCode() : 0);
    }


}
