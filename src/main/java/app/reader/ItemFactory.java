/*
 * Creates a ReadingState entry from a title and an index.
 */
package app.reader;

public interface ItemFactory {
    ReadingState createEntry(String title, int index);
}
