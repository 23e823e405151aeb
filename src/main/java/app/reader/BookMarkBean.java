/*
 * Describes one saved bookmark: a numeric markId, a bookId string, a display name, a cached
 * picture path, a date string, and nested TxtBookMark and EpubBookMarks objects. Gson maps the
 * fields by their @SerializedName keys. equals, hashCode and toString cover all seven fields in
 * the order markId, bookId, name, cachePicPath, date, txtBookMarks, epubBookMarks.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class BookMarkBean implements Serializable {
    @SerializedName("bookId")
    public String bookId;
    @SerializedName("markId")
    public long markId;
    @SerializedName("name")
    public String name;
    @SerializedName("cachePicPath")
    public String cachePicPath;
    @SerializedName("date")
    public String date;
    @SerializedName("txtBookMarks")
    public TxtBookMark txtBookMarks;
    @SerializedName("epubBookMarks")
    public EpubBookMarks epubBookMarks;

    /**
     * Takes markId before bookId, which differs from the field declaration order. The txtBookMark
     * parameter is stored in the plural txtBookMarks field. No argument is checked for null.
     */
    public BookMarkBean(long markId, String bookId, String name, String cachePicPath, String date, TxtBookMark txtBookMark, EpubBookMarks epubBookMarks) {
        this.markId = markId;
        this.bookId = bookId;
        this.name = name;
        this.cachePicPath = cachePicPath;
        this.date = date;
        this.txtBookMarks = txtBookMark;
        this.epubBookMarks = epubBookMarks;
    }

    public final long getMarkId() {
        return this.markId;
    }

    /**
     * name and cachePicPath are the only fields with setters. Both feed equals and hashCode, so
     * changing either on an instance already stored in a hash-based collection hides it from
     * lookups.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getName() {
        return this.name;
    }


    public final String getBookId() {
        return this.bookId;
    }

    public final String getCachePicPath() {
        return this.cachePicPath;
    }

    public final void setCachePicPath(String cachePicPath) {
        this.cachePicPath = cachePicPath;
    }

    public final TxtBookMark getTxtBookMarks() {
        return this.txtBookMarks;
    }

    public final EpubBookMarks getEpubBookMarks() {
        return this.epubBookMarks;
    }

    /**
     * The two nested objects are compared with Intrinsics.areEqual, which calls TxtBookMark.equals
     * or EpubBookMarks.equals when the left value is non-null. Bookmark equality is therefore only
     * as deep as those classes make it.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof app.reader.BookMarkBean)) {
                return false;
            } else {
                BookMarkBean other = (BookMarkBean) o;
                if (this.markId != other.markId) {
                    return false;
                } else if (!Intrinsics.areEqual(this.bookId, other.bookId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.name, other.name)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.cachePicPath, other.cachePicPath)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.date, other.date)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.txtBookMarks, other.txtBookMarks)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.epubBookMarks, other.epubBookMarks)) {
                    return false;
                }
            }
        }

        return true;
    }

    public int hashCode() {
        // Long.hashCode folds markId as (int)(markId ^ (markId >>> 32)), so for 4294967297 (2^32 +
        // 1) the halves cancel to 0. After that, each next field is added to the running value
        // multiplied by 31, with null fields adding 0.
        int result = Long.hashCode(this.markId) * 31;
        int fieldHash = this.bookId != null ? this.bookId.hashCode() : 0;
        result = (result + fieldHash) * 31 + (this.name != null ? this.name.hashCode() : 0);
        fieldHash = this.cachePicPath != null ? this.cachePicPath.hashCode() : 0;
        result = (result * 31 + fieldHash) * 31 + (this.date != null ? this.date.hashCode() : 0);
        fieldHash = this.txtBookMarks != null ? this.txtBookMarks.hashCode() : 0;
        result = (result * 31 + fieldHash) * 31;
        fieldHash = this.epubBookMarks != null ? this.epubBookMarks.hashCode() : 0;
        return result + fieldHash;
    }

    public String toString() {
        return "BookMarkBean(markId=" + this.markId + ", bookId=" + this.bookId + ", name=" + this.name + ", cachePicPath=" + this.cachePicPath + ", date=" + this.date + ", txtBookMarks=" + this.txtBookMarks + ", epubBookMarks=" + this.epubBookMarks + ")";
    }

}
