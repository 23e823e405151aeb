/*
 * Names one EPUB chapter by a path and an index, mapped to JSON keys through Gson's
 * SerializedName; it has getters only, though both fields are public.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("all")
public final class EpubChapter implements Serializable {
    //路径
    @SerializedName("path") public String path;
    //索引
    @SerializedName("index") public int index;

    public EpubChapter(String path, int index) {
        this.path = path;
        this.index = index;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public String toString() {
        return "EpubChapterBean(path=" + this.path + ", index=" + this.index + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof EpubChapter) {
            EpubChapter chapter = (EpubChapter) other;
            if (java.util.Objects.equals(this.path, chapter.path) && this.index == chapter.index) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Path hash times 31 plus index, with a null path as 0: path null, index 2 gives 2; any
        // two objects that equals accepts share this value.
        String text = this.path;
        int result = text != null ? text.hashCode() : 0;
        return result * 31 + this.index;
    }


}
