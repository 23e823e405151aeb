/*
 * A page held as line cursors plus a full flag; PageBuilder fills pages and TextPage implements
 * this.
 */
package app.reader;

import java.util.List;

public interface Page {

    void addLine(CharCursorApi charCursor);

    TxtChar currentChar();

    CharCursorApi moveToFirstLine();

    CharCursorApi getLine(int position);

    int getLineCount();

    List<CharCursorApi> getLines();

    Boolean hasLines();

    boolean isFull();

    void setFull(boolean full);

    void setLines(List<CharCursorApi> list);

    TxtChar peekChar();

}
