/*
 * Contract for a canvas element that follows a lifecycle, reacts to touch and touch-end events,
 * and draws in separate layers, with one hook per layer that receives the Canvas to paint on.
 */
package app.reader;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface CanvasTouchListener {
    void onAttach();

    void onTouch(MotionEvent motionEvent);

    void onDetach();

    void onTouchEnd(MotionEvent motionEvent);

    void onReset();

    void onLayout();

    void drawLabel(Canvas canvas);

    void drawShadow(Canvas canvas);

    void drawBorder(Canvas canvas);

    void drawBackground(Canvas canvas);

    void drawForeground(Canvas canvas);

    void drawHighlight(Canvas canvas);

    void drawSelection(Canvas canvas);

    void drawOverlay(Canvas canvas);
}
