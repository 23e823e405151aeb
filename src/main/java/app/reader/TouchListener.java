/*
 * Callbacks for a plain click, a link click with its URL, and a touched character.
 */
package app.reader;

import android.view.MotionEvent;

public interface TouchListener {
    void onClick();

    void onLinkClick(String url);

    void onTouchChar(TxtChar txtChar, MotionEvent motionEvent);
}
