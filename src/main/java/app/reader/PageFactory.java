/*
 * Builds the page that starts at, or ends before, a paragraph and offset.
 */
package app.reader;

public interface PageFactory {
    Page getNextPage(int chapterLine, int chapterStartPosition);

    Page getPrevPage(int chapterLine, int chapterStartPosition);
}
