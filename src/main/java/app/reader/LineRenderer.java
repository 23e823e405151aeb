/*
 * Renders one character, or one line of characters, onto a Canvas with a Paint.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public interface LineRenderer {
    void drawChar(TxtChar charApi, Canvas canvas, Paint paint);

    void drawLine(List<CharCursorApi> list, Canvas canvas, Paint paint);
}
