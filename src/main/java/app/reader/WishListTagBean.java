/*
 * Holds one wish-list tag as an int id, a name and a color string, filled by Gson through their
 * keys. With no constructor or setter declared, values come only from Gson or from direct writes
 * to the public fields. equals, hashCode and toString cover id, name and color in that order.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class WishListTagBean {
    @SerializedName("color")
    public String color;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getColor() {
        return this.color;
    }

    public  boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof app.reader.WishListTagBean)) {
                return false;
            } else {
                WishListTagBean other = (WishListTagBean) o;
                if (this.id != other.id) {
                    return false;
                } else if (!Intrinsics.areEqual(this.name, other.name)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.color, other.color)) {
                    return false;
                }
            }
        }

        return true;
    }

    public  int hashCode() {
        // Example: id 2 with name and color null gives (2*31 + 0)*31 + 0 = 1922. A null string
        // always contributes 0.
        return (this.id * 31 + (this.name != null ? this.name.hashCode() : 0)) * 31 + (this.color != null ? this.color.hashCode() : 0);
    }

    public  String toString() {
        return "WishListTagBean(id=" + this.id + ", name=" + this.name + ", color=" + this.color + ")";
    }

}
