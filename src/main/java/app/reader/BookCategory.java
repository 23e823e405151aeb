/*
 * A serializable pair of a name and an int index, stored under the JSON keys "name" and "index"
 * through Gson's SerializedName. Equality and the hash use both fields, while toString shows only
 * the name.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class BookCategory implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("index")
    public int index;

    public BookCategory(String name, int flipIndex) {
        this.name = name;
        this.index = flipIndex;
    }

    public final String getName() {
        return this.name;
    }

    public String toString() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * The shelf calls the index its category id.
     */
    public final int getId() {
        return this.index;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BookCategory) {
                BookCategory that = (BookCategory) other;
                // Intrinsics.areEqual counts two null names as equal, so two categories with null
                // names and the same index match.
                if (Intrinsics.areEqual(name, that.name) && index == that.index) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String name = this.name;
        // The hash is the name's hash, or 0 for a null name, times 31, plus the index; a null name
        // with index 3 hashes to 3.
        int result = (name != null ? name.hashCode() : 0) * 31;
        return result + Integer.valueOf(index).hashCode();
    }
}
