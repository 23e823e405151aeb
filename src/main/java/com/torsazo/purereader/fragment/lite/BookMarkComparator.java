/*
 * A shared singleton comparator that sorts bookmarks by comparing the second argument's date to
 * the first's, so later dates come first.
 */
package com.torsazo.purereader.fragment.lite;

import app.reader.BookMarkBean;

import java.util.Comparator;

// Orders bookmarks by date in descending order
public final class BookMarkComparator<T> implements Comparator<BookMarkBean> {
    public static final BookMarkComparator INSTANCE = new BookMarkComparator<>();

    @Override
    public final int compare(BookMarkBean b1, BookMarkBean b2) {
        return b2.getDate().compareTo(b1.getDate());
    }
}
