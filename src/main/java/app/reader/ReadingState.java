/*
 * Exposes a page's number, character range, title and size, with a settable page number.
 */
package app.reader;

public interface ReadingState {
    int getPageNumber();

    void setPageNumber(int pageNumber);

    int getStartIndex();

    int getEndIndex();

    String getTitle();

    int getWidth();

    int getHeight();

    int getPadding();
}
