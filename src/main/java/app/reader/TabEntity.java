/*
 * Supplies one tab to the tab layout library's CustomTabEntity interface. The tab has a title
 * given at construction and uses the same drawable for its selected and unselected states.
 */
package app.reader;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.torsazo.purereader.R;
import kotlin.jvm.internal.Intrinsics;

public final class TabEntity implements CustomTabEntity {
    /**
     * The field is public and not final, so the title a tab shows can be replaced after
     * construction, and that also changes its hash.
     */
    public String title;

    /**
     * title may be null. equals then matches only another null title, and hashCode returns 0.
     */
    public TabEntity(String title) {
        this.title = title;
    }

    /**
     * getTabTitle returns the title. Both icons are R.drawable.tab_book_shelf, whatever the title is.
     */
    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return R.drawable.tab_book_shelf;
    }

    @Override
    public int getTabUnselectedIcon() {
        return R.drawable.tab_book_shelf;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TabEntity) {
                final TabEntity it = (TabEntity) other;
                if (Intrinsics.areEqual(this.title, it.title)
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
        return title != null ? title.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TabEntity(title=" + title + ")";
    }
}
