/*
 * A character drawn in the shared accent color, which is a mutable static value.
 */
package app.reader;

import android.graphics.Color;

public class AccentTheme extends TxtChar {

    public AccentTheme(char ch) {
        super(ch);
    }

    public static int accentColor = Color.parseColor("#45a1cd");

    @Override
    public int getTextColor() {
        return accentColor;
    }

}
