/*
 * Character drawn in a fixed link colour; changing the static linkColor recolours every instance.
 */
package app.reader;

import android.graphics.Color;

public class LinkTextChar extends TxtChar {

    public static int linkColor = Color.parseColor("#45a1cf");

    public LinkTextChar(char c) {
        super(c);
    }

    @Override
    public int getTextColor() {
        return linkColor;
    }
}
