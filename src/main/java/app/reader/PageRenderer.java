/*
 * Renders a page of laid-out characters onto a transparent bitmap sized by LayoutConfig, either as
 * vertical columns running right to left (drawTextLines) or as horizontal rows running top to
 * bottom (drawTextColumns). Both draw with the shared Paint in PageHolder, pick each character's
 * color from ThemeColors, and write each character's drawn bounds back into its left, right, top
 * and bottom fields. computeStartX supplies the centered x of the first vertical column. The last
 * two methods build solid-color bitmaps.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class PageRenderer {

    public static Bitmap createBlankBitmap(LayoutConfig dimensions) {
        Bitmap bitmap = Bitmap.createBitmap(dimensions.offsetX, dimensions.offsetY, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(0);
        return bitmap;
    }

    public static final Bitmap drawTextLines(Bitmap bitmap, PageHolder paintHolder, LayoutConfig dimensions, ThemeColors theme, Page page) {
        // A null page, or one without lines, yields null rather than a blank bitmap, so callers
        // must handle null.
        if (page == null || !page.hasLines()) return null;

        Bitmap result = createBlankBitmap(dimensions);
        Canvas canvas = new Canvas(result);

        List<CharCursorApi> lines = page.getLines();
        int baseSpacing = theme.textSpacing;
        int xStep = (int) dimensions.rotation;
        int yOffset = dimensions.paddingRight + baseSpacing;
        float yStep = dimensions.cornerRadius;
        Paint textPaint = paintHolder.paint;
        int width = theme.textColor;
        // The names are swapped here: as the drawText call shows, currentY holds the horizontal
        // position and currentX the vertical one.
        float currentY = computeStartX(dimensions, theme, page);
        float currentX = yOffset;

        // With per-character colors off, the color is set once. The paint is shared, so it keeps
        // the last color set after this returns.
        if (!theme.useCharColors) {
            textPaint.setColor(width);
        }

        for (CharCursorApi line : lines) {
            if (line.hasChars()) {
                for (TxtChar ch : line.getChars()) {
                    // Link and accent characters take their own color, and every other character
                    // uses the theme text color.
                    if (theme.useCharColors) {
                        if (ch instanceof LinkTextChar) {
                            textPaint.setColor(ch.getTextColor());
                        } else if (ch instanceof AccentTheme) {
                            textPaint.setColor(ch.getTextColor());
                        } else {
                            textPaint.setColor(width);
                        }
                    }
                    String str = ch.getCharString();
                    canvas.drawText(str, currentY, currentX, textPaint);
                    // The written bounds span the spacing plus 5 in width, reach 5 below the
                    // baseline, and are charWidth tall.
                    ch.left = (int) currentY;
                    ch.right = (int) (currentY + baseSpacing + 5.0f);
                    ch.bottom = (int) (currentX + 5.0f);
                    ch.top = (int) (ch.bottom - ch.charWidth);
                    // Each character steps down by cornerRadius plus spacing: cornerRadius 4 and
                    // spacing 30 give a 34-pixel step.
                    currentX = currentX + yStep + baseSpacing;
                }
                // Only lines with characters take up a column. The next column is xStep further
                // left and restarts at the top offset.
                currentY -= xStep;
                currentX = yOffset;
            }
        }
        return result;
    }

    public static final Bitmap drawTextColumns(Bitmap bitmap, PageHolder paintHolder, LayoutConfig dimensions, ThemeColors theme, Page page) {
        if (page == null || !page.hasLines()) return null;

        Bitmap result = createBlankBitmap(dimensions);
        Canvas canvas = new Canvas(result);

        List<CharCursorApi> lines = page.getLines();
        int baseSpacing = theme.textSpacing;
        int lineHeight = baseSpacing + dimensions.iconSize;
        int yStep = dimensions.paddingRight + baseSpacing;
        float xOffset = dimensions.paddingLeft;
        float charSpacing = dimensions.cornerRadius;
        int bottomGap = dimensions.gravity;
        Paint textPaint = paintHolder.paint;
        int width = theme.textColor;
        // The x is truncated before 3 is added: paddingLeft 20 and cornerRadius 2.5 give (int)
        // 22.5 + 3 = 25.
        float baseX = (int) (xOffset + charSpacing) + 3;
        float currentY = yStep;
        float currentX = baseX;

        if (!theme.useCharColors) {
            textPaint.setColor(width);
        }

        for (CharCursorApi line : lines) {
            if (line.hasChars()) {
                for (TxtChar ch : line.getChars()) {
                    if (theme.useCharColors) {
                        if (ch instanceof LinkTextChar) {
                            textPaint.setColor(ch.getTextColor());
                        } else if (ch instanceof AccentTheme) {
                            textPaint.setColor(ch.getTextColor());
                        } else {
                            textPaint.setColor(width);
                        }
                    }
                    canvas.drawText(ch.getCharString(), currentX, currentY, textPaint);
                    ch.left = (int) currentX;
                    // Because right is stored as an int, the next x starts from the truncated
                    // right edge plus charSpacing.
                    ch.right = (int) (currentX + ch.charWidth);
                    ch.bottom = (int) currentY + 5;
                    ch.top = ch.bottom - baseSpacing;
                    currentX = ch.right + charSpacing;
                }
                currentY = currentY + lineHeight;
                // A line whose isEnded is true adds the gravity gap on top of the normal line
                // height.
                if (line.isEnded()) {
                    currentY += bottomGap;
                }
                currentX = baseX;
            }
        }
        return result;
    }

    /**
     * Centers n columns of textSpacing, with iconSize gaps between them, across offsetX. With
     * offsetX 1000, spacing 40, iconSize 10 and 3 lines, used is 140 and available is 860, so the
     * result is 1000 - 430 - 40 = 530, the x of the rightmost column. available / 2 is integer
     * division.
     */
    public static float computeStartX(LayoutConfig dimensions, ThemeColors theme, Page page) {
        int lineCount = page.getLineCount();
        int viewHeight = dimensions.offsetX;
        int baseSpacing = theme.textSpacing;
        int usedHeight = (baseSpacing * lineCount) + (dimensions.iconSize * (lineCount - 1));
        int available = viewHeight - usedHeight;
        return viewHeight - (available / 2) - baseSpacing;
    }

    public static Bitmap createColorBitmap(int color, int width, int height) {
        int[] pixels = createPixelArray(color, width, height);
        // RGB_565 has no alpha channel, so any alpha in color is dropped.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }

    public static int[] createPixelArray(int color, int width, int height) {
        int[] pixels = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Each (x, y) pair maps to a distinct index from 0 to width*height-1, so the array
                // is filled completely. The order is irrelevant because every pixel gets the same
                // color.
                pixels[(x * height) + y] = color;
            }
        }
        return pixels;
    }
}
