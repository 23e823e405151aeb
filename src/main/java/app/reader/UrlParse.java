/*
 * Holds a name, a key and a list of string values read from the JSON keys name, key and values. It
 * is compared and hashed over all three fields.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;
import java.util.ArrayList;

public final class UrlParse implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("key")
    public String key;
    /**
     * values is an ArrayList, so equality compares the lists element by element and in order.
     * getValues returns this same list object, so a caller who changes its contents also changes
     * this object's hash.
     */
    @SerializedName("values")
    public ArrayList<String> values;

    public final String getKey() {
        return key;
    }

    public final String getName() {
        return name;
    }

    public final ArrayList<String> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UrlParse) {
                final UrlParse it = (UrlParse) other;
                if (Intrinsics.areEqual(this.name , it.name) && Intrinsics.areEqual(
                        this.key, it.key
                ) && Intrinsics.areEqual(this.values, it.values)
                ) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null list adds 0 to the hash, the same as a null string.
        return (((name != null ? name.hashCode() : 0) * 31 +
                (key != null ? key.hashCode() : 0)) * 31 +
                (values != null ? values.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "UrlParseBean(name=" + name + ", key=" + key + ", values=" + values + ")";
    }
}
