/*
 * Draws text-selection highlights on a canvas with the caller's Paint. A single character is drawn
 * as a rectangular path, and each selected run as one rounded rectangle from its first to its last
 * character.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public class SelectedTextPainter implements LineRenderer {

    /**
     * One Path reused across calls and reset before each character outline.
     */
    public final Path drawChar = new Path();

    @Override
    public void drawChar(TxtChar mTxtChar, Canvas canvas, Paint mPaint) {
        if (mTxtChar == null) {
            return;
        }
        ReaderLog.logDebug("onPressSelectText", "drawSelectedChar");
        drawChar.reset();
        drawChar.moveTo(mTxtChar.left, mTxtChar.top);
        drawChar.lineTo(mTxtChar.right, mTxtChar.top);
        drawChar.lineTo(mTxtChar.right, mTxtChar.bottom);
        drawChar.lineTo(mTxtChar.left, mTxtChar.bottom);
        drawChar.lineTo(mTxtChar.left, mTxtChar.top);
        canvas.drawPath(drawChar, mPaint);
    }

    @Override
    public void drawLine(List<CharCursorApi> mCharCursorList, Canvas canvas, Paint mPaint) {
        for (CharCursorApi mCharCursorApi : mCharCursorList) {
            ReaderLog.logDebug("onPressSelectText", mCharCursorApi.getText());
            // Runs with no characters are skipped.
            if (mCharCursorApi.getChars() != null && mCharCursorApi.getChars().size() > 0) {
                TxtChar startChar = (TxtChar) mCharCursorApi.getChars().get(0);
                TxtChar endChar = (TxtChar) mCharCursorApi.getChars().get(mCharCursorApi.getChars().size() - 1);
                float width = startChar.charWidth;
                float tw = endChar.charWidth;
                RectF rectF = new RectF(startChar.left, startChar.top, endChar.right, endChar.bottom);
                // Corner radii are half the first character's width horizontally and half the text
                // size vertically: width 20 and text size 40 give radii 10 and 20.
                canvas.drawRoundRect(rectF, width / 2, mPaint.getTextSize() / 2, mPaint);
            }

        }

    }
}
