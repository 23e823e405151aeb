/*
 * Wraps a parsed table of contents as a list of EpubParseToc trees under the JSON key toc; with
 * only the default constructor, toc stays null until assigned.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("all")
public final class EpubParse implements Serializable {
    //目录
    @SerializedName("toc") public ArrayList<EpubParseToc> toc;

    public final ArrayList<EpubParseToc> getToc() {
        return this.toc;
    }

    @Override
    public String toString() {
        return "EpubParseBean(toc=" + this.toc + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof EpubParse) {
            EpubParse parse = (EpubParse) other;
            if (java.util.Objects.equals(this.toc, parse.toc)) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Delegates to the list's hashCode, which recurses into every entry; a null toc gives 0
        // and an empty list gives 1.
        ArrayList<EpubParseToc> items = this.toc;

        return (items != null ? items.hashCode() : 0);
    }
}
