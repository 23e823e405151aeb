/*
 * Source of indexed text; PageBuilder pages through getChapterText up to getLineCount.
 */
package app.reader;

public interface TextProvider {
    void addChapter(String text);

    void clearChapters();

    int getChapterCount();

    String getChapterText(int index);

    int getCharCount(int chapterIndex);

    int getLineCount();

    int getLineLength(int lineIndex);
}
