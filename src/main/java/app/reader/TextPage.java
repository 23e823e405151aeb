/*
 * List-backed Page. Lines arrive through addLine or setLines, and a lineIndex cursor, moved by
 * moveToFirst, moveToLast and moveToLine, selects the current line. peekChar reads from the first
 * line and currentChar from the last line, and both move lineIndex as a side effect.
 */
package app.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * lines stays null until addLine or setLines, and size() treats null as 0. lineIndex is the
 * current line index within this page.
 */
public class TextPage implements Page {

    public boolean isFull = false;
    public int lineIndex;
    public List<CharCursorApi> lines = null;

    @Override
    public void addLine(CharCursorApi charCursor) {
        // Rejects null, so every line added this way is non-null.
        if (charCursor == null) {
            throw new NullPointerException("line == null on addLine form Page");
        }
        if (this.lines == null) {
            this.lines = new ArrayList();
        }
        this.lines.add(charCursor);
    }

    public int size() {
        List<CharCursorApi> list = this.lines;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getLineCount() {
        return size();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (hasLines()) {
            for (CharCursorApi line : this.lines) {
                // Every line, including the last, is followed by CRLF.
                builder.append(line.getText());
                builder.append("\r\n");
            }
        }
        return builder.toString();
    }

    @Override
    public TxtChar currentChar() {
        // Moves lineIndex to the last line, which changes what currentLine returns afterwards.
        CharCursorApi currentLine = moveToLastLine();
        if (currentLine == null || !currentLine.hasChars()) {
            return null;
        }
        return currentLine.moveToNext();
    }

    public boolean isAtLastLine() {
        // On an empty page size() - 1 is -1, so this is false even at index 0.
        return this.lineIndex == size() - 1;
    }

    @Override
    public CharCursorApi moveToFirstLine() {
        moveToFirst();
        return currentLine();
    }

    public CharCursorApi moveToLastLine() {
        moveToLast();
        return currentLine();
    }

    @Override
    public List<CharCursorApi> getLines() {
        // Returns the backing list itself, which PageBuilder reverses in place.
        return this.lines;
    }

    public void moveToLast() {
        // An empty page clamps the index to 0, and moveToLine then ignores the call.
        int lineCount = size() - 1;
        this.lineIndex = lineCount;
        if (lineCount < 0) {
            this.lineIndex = 0;
        }
        moveToLine(this.lineIndex);
    }

    @Override
    public boolean isFull() {
        return this.isFull;
    }

    @Override
    public void setFull(boolean full) {
        this.isFull = full;
    }

    public void moveToFirst() {
        moveToLine(0);
    }

    public CharCursorApi currentLine() {
        isAtLastLine();
        isAtFirstLine();
        if (this.lines == null) {
            return null;
        }
        // setLines never adjusts lineIndex, so after an empty list is set this get throws
        // IndexOutOfBoundsException. For example, currentChar moves to index 0 and then reads
        // index 0 of that empty list.
        return getLine(this.lineIndex);
    }

    public boolean isAtFirstLine() {
        return this.lineIndex == 0;
    }

    /**
     * With lines present, position must be within [0, size()) or this throws. On an empty page the
     * call is ignored and lineIndex is unchanged.
     */
    public void moveToLine(int position) {
        if (hasLines()) {
            if (position < 0 || position >= size()) {
                throw new ArrayIndexOutOfBoundsException(" moveToPosition index OutOfBoundsException from page");
            }
            this.lineIndex = position;
            currentLine();
        }
    }

    @Override
    public Boolean hasLines() {
        return size() > 0;
    }

    @Override
    public TxtChar peekChar() {
        CharCursorApi currentLine = moveToFirstLine();
        if (currentLine == null || !currentLine.hasChars()) {
            return null;
        }
        return currentLine.moveToFirst();
    }

    @Override
    public CharCursorApi getLine(int position) {
        List<CharCursorApi> list = this.lines;
        if (list == null) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public void setLines(List<CharCursorApi> list) {
        // Stores the caller's list itself, so later changes to that list show through getLines.
        this.lines = list;
    }

}
