/*
 * Plain holder for a titled position; start and end default to -1.
 */
package app.reader;

public class PositionInfo {
    public String title;
    public int index;
    public int offset;
    public String tag;
    public int start = -1;
    public int end = -1;
}
