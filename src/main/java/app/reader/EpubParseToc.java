/*
 * Forms a recursive table-of-contents node: an href, a label and an optional list of child nodes
 * of the same type. equals, hashCode and toString all descend through subitems by way of the
 * list's own methods, so their cost grows with the size of the subtree.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("all")
public final class EpubParseToc implements Serializable {
    @SerializedName("href") public String href;
    //名字
    @SerializedName("label") public String label;

    /**
     * May be null; equals treats two null child lists as equal, but a null list and an empty list
     * differ.
     */
    @SerializedName("subitems") public ArrayList<EpubParseToc> subitems;

    public final String getHref() {
        return this.href;
    }

    public final String getLabel() {
        return this.label;
    }

    public final ArrayList<EpubParseToc> getSubitems() {
        return this.subitems;
    }

    @Override
    public String toString() {
        return "EpubParseTocBean(href=" + this.href +
                ", label=" + this.label +
                ", subitems=" + this.subitems + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof EpubParseToc) {
            EpubParseToc toc = (EpubParseToc) other;
            if (java.util.Objects.equals(this.href, toc.href) &&
                    java.util.Objects.equals(this.label, toc.label) &&
                    java.util.Objects.equals(this.subitems, toc.subitems)
            ) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines href, label and subitems in base 31 with nulls as 0: a leaf with null href,
        // label and subitems hashes to 0, the same leaf with an empty list to 1.
        String text = this.href;
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.label;
        result = (result + (text != null ? text.hashCode() : 0));
        result = result * 31;
        ArrayList<EpubParseToc> items = this.subitems;

        return (result + (items != null ? items.hashCode() : 0));
    }
}
