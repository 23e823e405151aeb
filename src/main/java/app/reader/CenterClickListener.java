/*
 * Callbacks for a tap and a long tap on the reader's center area, each returning a boolean.
 */
package app.reader;

public interface CenterClickListener {
    boolean onCenterTap();
    boolean onCenterLongTap();
}
