/*
 * Holds one table-of-contents entry as a name plus a position, mapped to JSON keys through Gson's
 * SerializedName; equals and hashCode both use the pair, so the same name at two positions stays
 * distinct.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("all")
public final class ChapterName implements Serializable {
    //目录名称
    @SerializedName("name") public String name;

    @SerializedName("index") public int index;

    public ChapterName(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns only the name, so a list of entries prints as its titles.
     */
    @Override
    public String toString() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof ChapterName) {
            ChapterName chapterName = (ChapterName) other;
            if (java.util.Objects.equals(this.name, chapterName.name) && this.index == chapterName.index) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null name counts as 0: name null at index 3 gives 0 * 31 + 3 = 3.
        String text = this.name;
        int result = text != null ? text.hashCode() : 0;
        return result * 31 + this.index;
    }


}
