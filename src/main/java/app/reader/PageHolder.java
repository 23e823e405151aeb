package app.reader;

import android.graphics.Paint;

/**
 * The reader state's paint for page text: PageBuilder measures lines with it and PageRenderer
 * draws them with it.
 */
public class PageHolder {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Called when the reader is released: the paint goes back to its defaults.
     */
    public void clear() {
        paint.reset();
        paint.setAntiAlias(true);
    }
}
