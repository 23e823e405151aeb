/*
 * Callbacks for selected text, a selection's end characters, and touched text.
 */
package app.reader;

import android.view.MotionEvent;

public interface SelectionListener {
    void onSelectText(String text);

    void onSelectRange(TxtChar startChar, TxtChar endChar);

    void onTouchText(String text, MotionEvent motionEvent);
}
