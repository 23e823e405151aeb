/*
 * Describes one entry with a name, a description and a link. It is built once through the
 * constructor and read back through getters.
 */
package app.reader;

import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

/**
 * No field carries a @SerializedName name. equals and hashCode cover name, desc and url in that order.
 */
public final class OpenSource implements Serializable {
    public String name;
    public String desc;
    public String url;

    /**
     * Any argument may be null. Null values compare equal to each other in equals and add 0 to the
     * hash.
     */
    public OpenSource(String name, String desc, String url) {
        this.name = name;
        this.desc = desc;
        this.url = url;
    }

    public final String getDesc() {
        return desc;
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OpenSource) {
                final OpenSource it = (OpenSource) other;
                if (Intrinsics.areEqual(this.name, it.name) && Intrinsics.areEqual(
                        this.desc, it.desc
                ) && Intrinsics.areEqual(this.url, it.url)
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
        // For name "a", desc null and url "b", the hash is (97*31 + 0)*31 + 98 = 93315.
        return ((((name != null ? name.hashCode() : 0) * 31 +
                (desc != null ? desc.hashCode() : 0)) * 31) +
                (url != null ? url.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "OpenSourceBean(name=" + name + ", desc=" + desc + ", url=" + url + ")";
    }
}
