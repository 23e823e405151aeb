package app.reader;

import android.graphics.Paint;

/**
 * Fits text into one line of the TXT page (PageBuilder). measure returns, in one array: [0] how
 * many characters of the text fit into the width less the space kept for the mark on the right
 * (at least one, so that every line moves on), [1] 1 when the text goes on past the line and 0
 * when it all fits, and from [2] on the width of each fitted character.
 */
public final class TextMeasurer {

    private TextMeasurer() {
    }

    public static float[] measure(String text, float renderWidth, float markRightWidth, Paint paint) {
        float available = renderWidth - markRightWidth;
        int length = text.length();
        float[] widths = new float[length + 2];
        float used = 0f;
        int count = 0;
        while (count < length) {
            float width = paint.measureText(text, count, count + 1);
            if (count > 0 && used + width > available) {
                break;
            }
            widths[count + 2] = width;
            used += width;
            count++;
        }
        widths[0] = count;
        widths[1] = count < length ? 1f : 0f;
        return widths;
    }
}
