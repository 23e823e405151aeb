package app.reader;

import android.content.Context;
import android.graphics.Color;

/**
 * The look the TXT engine draws with (ReaderState.getReaderConfig): text colour, extra spacing,
 * line allowance, per-character colours for links and accents, and the paging style; plus the
 * program-wide theme colour (set by ReaderDataManager from the settings) and the debug switch of
 * ReaderLog.
 */
public final class ThemeColors {

    /** ReaderLog writes only while this is on. */
    public static boolean debugEnabled = false;

    /** The theme colour of the settings, and the same at half opacity. */
    public static int themeColor = Color.BLACK;
    public static int themeColorTranslucent = 0x80000000;

    /** The colour of plain text. */
    public int textColor = Color.BLACK;

    /** Extra pixels around each line of text. */
    public int textSpacing = 0;

    /** How far a page's last line may run past the page height and still be kept. */
    public int lineGap = 0;

    /** Links and accent characters are drawn in their own colours. */
    public boolean useCharColors = true;

    /** The page factory of the alternate paging style instead of the default one. */
    public boolean alternatePaging = false;

    /** How long a page turn animates: the system's medium animation time. */
    public static int getDuration(Context context) {
        return context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }
}
