/*
 * Holds one chapter record: numeric id and parentId, a name, the isShowEnd flag, and nested
 * TxtChapter and EpubChapter objects, all mapped by Gson through their keys. equals, hashCode and
 * toString use the six fields in constructor order: id, name, txtChapterBean, epubChapterBean,
 * isShowEnd, parentId.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class ChapterBean implements Serializable {
    @SerializedName("epubChapterBean")
    public EpubChapter epubChapterBean;
    @SerializedName("id")
    public int id;
    /**
     * The field keeps the "is" prefix of its JSON key, while its accessors are named getShowEnd
     * and setShowEnd.
     */
    @SerializedName("isShowEnd")
    public boolean isShowEnd;
    @SerializedName("parentId")
    public int parentId;
    @SerializedName("txtChapterBean")
    public TxtChapter txtChapterBean;
    @SerializedName("name")
    public String name;


    public final int getId() {
        return this.id;
    }


    public final int getParentId() {
        return this.parentId;
    }


    public final String getName() {
        return this.name;
    }


    public final void setName(String name) {
        this.name = name;
    }


    public final TxtChapter getTxtChapterBean() {
        return this.txtChapterBean;
    }


    public final EpubChapter getEpubChapterBean() {
        return this.epubChapterBean;
    }


    public final boolean getShowEnd() {
        return this.isShowEnd;
    }

    /**
     * setShowEnd and setName are the only setters. Both fields take part in equals and hashCode,
     * so changing them on an instance held in a HashSet, or used as a HashMap key, hides it from
     * lookups.
     */
    public final void setShowEnd(boolean showEnd) {
        this.isShowEnd = showEnd;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof app.reader.ChapterBean)) {
                return false;
            } else {
                ChapterBean other = (ChapterBean) o;
                if (this.id != other.id) {
                    return false;
                } else if (!Intrinsics.areEqual(this.name, other.name)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.txtChapterBean, other.txtChapterBean)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.epubChapterBean, other.epubChapterBean)) {
                    return false;
                } else if (this.isShowEnd != other.isShowEnd) {
                    return false;
                } else if (this.parentId != other.parentId) {
                    return false;
                }
            }
        }

        return true;
    }

    public int hashCode() {
        // Worked example with id 1, every reference null, isShowEnd true and parentId 0. The first
        // step gives (1*31 + 0)*31 = 961, the text chapter step gives 29791, and the epub chapter
        // step gives 923521. The final step gives (923521 + 1)*31 + 0 = 28629182.
        int result = (this.id * 31 + (this.name != null ? this.name.hashCode() : 0)) * 31;
        TxtChapter txtChapter = this.txtChapterBean;
        int epubHash = 0;
        result = (result + (txtChapter != null ? txtChapter.hashCode() : 0)) * 31;
        EpubChapter epubChapter = this.epubChapterBean;
        if (epubChapter != null) {
            epubHash = epubChapter.hashCode();
        }

        result = (result + epubHash) * 31;
        int showEndHash = this.isShowEnd ? 1 : 0;

        return (result + showEndHash) * 31 + this.parentId;
    }

    public String toString() {
        return "ChapterBean(id=" + this.id + ", name=" + this.name + ", txtChapterBean=" + this.txtChapterBean + ", epubChapterBean=" + this.epubChapterBean + ", isShowEnd=" + this.isShowEnd + ", parentId=" + this.parentId + ")";
    }

    /**
     * Apart from writing the public fields, this constructor is the only place where id, parentId
     * and the two nested chapter objects are set. It checks none of its arguments.
     */
    public ChapterBean(int id, String name, TxtChapter txtChapterBean, EpubChapter epubChapterBean, boolean isShowEnd, int parentId) {
        super();
        this.id = id;
        this.name = name;
        this.txtChapterBean = txtChapterBean;
        this.epubChapterBean = epubChapterBean;
        this.isShowEnd = isShowEnd;
        this.parentId = parentId;
    }
}
