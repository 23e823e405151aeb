package app.reader;

import app.reader.o0Oo0O0;
import kotlin.jvm.internal.Intrinsics;

public final class TabEntity implements o0Oo0O0 {
    public String title;

    public TabEntity(String title) {
        this.title = title;
    }

    /**
     * a_3 returns the title. a and b both return R.drawable.tab_book_shelf, whatever the title is.
     */
    @Override
    public String a_3() {
        return title;
    }

    @Override
    public int a() {
        return R.drawable.tab_book_shelf;
    }

    @Override
    public int b() {
        return R.drawable.tab_book_shelf;
    }

    /**
     * Only the title takes part in equality, and a null title hashes to 0.
     */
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
