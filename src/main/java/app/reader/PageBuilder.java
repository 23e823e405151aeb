/*
 * Lays text out into pages. getNextPage fills a page forwards from a paragraph index and character
 * offset; getPrevPage fills one backwards, ending just before such a position. Both read sizes
 * from the ReaderState's LayoutConfig and wrap each paragraph through wrapSuffix or wrapPrefix,
 * which measure with TextMeasurer and build lines with buildLine. The page is first capped at a
 * line count, then trimmed to the page height, with an extra gap after each line that ends a
 * paragraph.
 */
package app.reader;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageBuilder implements PageFactory {
    public final ReaderState config;

    public PageBuilder(ReaderState pageContext) {
        this.config = pageContext;
    }

    @Override
    public Page getNextPage(int chapterLine, int chapterStartPosition) {
        TextProvider textProvider = this.config.getPageTurner();
        LayoutConfig layoutConfig = this.config.getPageRenderer();
        if (textProvider == null) {
            return null;
        }

        // As used below, tintColor caps the line count, offsetY is the page height, shadowRadius
        // the line height and gravity the gap after a paragraph's last line; rotation and
        // cornerRadius go to TextMeasurer as its two width arguments.
        int maxLineCount = layoutConfig.tintColor;
        int pageHeight = layoutConfig.offsetY;
        int lineHeight = (int) layoutConfig.shadowRadius;
        int chapterCount = textProvider.getLineCount();
        float textWidth = this.config.getPageRenderer().rotation;
        float marginHeight = this.config.getPageRenderer().cornerRadius;
        int paragraphGap = layoutConfig.gravity;

        // A start outside the text gives null, meaning there is no page.
        if (chapterLine >= chapterCount || chapterLine < 0) {
            return null;
        }

        Page nextPage = new TextPage();
        // The cap check inside breaks only the inner loop; the outer condition then stops at the
        // next test.
        for (; nextPage.getLineCount() < maxLineCount && chapterLine < chapterCount; chapterLine++) {
            String chapterText = textProvider.getChapterText(chapterLine);
            // Null or empty paragraphs do not reset chapterStartPosition, so the offset carries
            // on. For example, a start of (3, 10) with paragraph 3 empty wraps paragraph 4 from
            // offset 10.
            if (chapterText != null && chapterText.length() > 0) {
                for (CharCursorApi charCursor : wrapSuffix(chapterText, chapterLine, chapterStartPosition, textWidth, marginHeight, this.config.getPageHolder().paint)) {
                    nextPage.addLine(charCursor);
                    if (nextPage.getLineCount() >= maxLineCount) {
                        nextPage.setFull(true);
                        break;
                    }
                }
                // Only the first non-empty paragraph starts part-way; later ones are wrapped from
                // offset 0.
                chapterStartPosition = 0;
            }
        }

        // Height available for lines: offsetY minus paddingRight and paddingTop.
        int totalHeight = pageHeight - layoutConfig.paddingRight - layoutConfig.paddingTop;
        int lineGapSet = this.config.getReaderConfig().lineGap;
        // Height trimming needs a positive paragraph gap, a positive line height that fits the
        // page, and at least one line. Otherwise the page is limited by line count alone, so a gap
        // of 0 also disables the height check.
        if (paragraphGap > 0 && lineHeight > 0 && totalHeight > lineHeight && nextPage.getLineCount() > 0) {
            int lineGap = layoutConfig.paddingRight;
            List<CharCursorApi> arrayList2 = new ArrayList<>();
            int i = 0;
            // Keep lines from the top while they still fit the page height
            while (i < nextPage.getLineCount()) {
                CharCursorApi charCursor = nextPage.getLine(i);
                lineGap += lineHeight;
                if (lineGap <= totalHeight) {
                    arrayList2.add(charCursor);
                    if (charCursor.isEnded()) {
                        lineGap += paragraphGap;
                    }
                    i++;
                    continue;
                }
                nextPage.setFull(true);
                // The overflowing line survives if the height before it plus the reader's lineGap
                // setting still fits; every line after it is dropped.
                if (lineGap - lineHeight + lineGapSet <= totalHeight) {
                    arrayList2.add(charCursor);
                }
                break;
            }
            // Also marks the page full when the kept lines reach the height exactly or a paragraph
            // gap pushed past it without a break.
            if (lineGap >= totalHeight) {
                nextPage.setFull(true);
            }
            // Replaces the lines with the kept subset; a full flag set during the line-cap phase
            // stays set.
            nextPage.setLines(arrayList2);
            return nextPage;
        }
        return nextPage;
    }

    @Override
    public Page getPrevPage(int chapterLine, int chapterStartPosition) {
        TextProvider textProvider = this.config.getPageTurner();
        LayoutConfig layoutConfig = this.config.getPageRenderer();
        if (textProvider == null) {
            return null;
        }
        int maxLineCount = layoutConfig.tintColor;
        int pageHeight = layoutConfig.offsetY;
        int lineHeight = (int) layoutConfig.shadowRadius;
        int chapterCount = textProvider.getLineCount();
        float textWidth = this.config.getPageRenderer().rotation;
        float marginHeight = this.config.getPageRenderer().cornerRadius;

        // An offset of 0 is the start of chapterLine, so the previous page must end with the
        // paragraph before it.
        if (chapterStartPosition == 0) {
            chapterLine--;
            chapterStartPosition = 0;
        }
        // Checked after the step back, so asking for the page before paragraph 0 at offset 0
        // returns null.
        if (chapterLine >= chapterCount || chapterLine < 0) {
            return null;
        }
        Page prevPage = new TextPage();
        int currentHeight = pageHeight - layoutConfig.paddingRight - layoutConfig.paddingTop;
        int paragraphGap = layoutConfig.gravity;
        // Collect lines backwards from the given position
        while (prevPage.getLineCount() < maxLineCount && chapterLine >= 0) {
            String chapterText = textProvider.getChapterText(chapterLine);
            if (chapterText != null && chapterText.length() > 0) {
                // Offset 0 means the whole paragraph; only the first paragraph visited uses the
                // given offset, which excludes text from that offset on.
                if (chapterStartPosition == 0) {
                    chapterStartPosition = chapterText.length();
                }
                List<CharCursorApi> arrayList = wrapPrefix(chapterText, chapterLine, chapterStartPosition, textWidth, marginHeight, this.config.getPageHolder().paint);
                if (arrayList.size() > 0) {
                    // wrapPrefix returns lines top-down, so they are added bottom-first. The cap
                    // can cut off a paragraph's top lines, leaving the page starting
                    // mid-paragraph.
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        prevPage.addLine(arrayList.get(size));
                        if (prevPage.getLineCount() >= maxLineCount) {
                            prevPage.setFull(true);
                            break;
                        }
                    }
                }
            }
            // Unlike getNextPage, the step back and offset reset also run for empty paragraphs.
            chapterLine--;
            chapterStartPosition = 0;
        }
        // Restores reading order before trimming; the guard avoids reversing a null list on an
        // empty page.
        if (prevPage.hasLines()) {
            Collections.reverse(prevPage.getLines());
        }
        int totalHeight = currentHeight;
        // With no usable gap or height, or no lines, the page is limited by line count alone.
        if (paragraphGap <= 0 || lineHeight <= 0 || totalHeight <= lineHeight || prevPage.getLineCount() <= 0) {
            return prevPage;
        }
        int lineGap = layoutConfig.paddingRight;
        int lineGapSet = this.config.getReaderConfig().lineGap;
        List<CharCursorApi> arrayList2 = new ArrayList<>();
        // Keep lines from the bottom while they still fit the page height
        for (int i2 = prevPage.getLineCount() - 1; i2 >= 0; i2--) {
            CharCursorApi charCursor2 = prevPage.getLine(i2);
            // The bottom line is always kept and is charged only the lineGap setting, not a full
            // line height or a paragraph gap.
            if (i2 == prevPage.getLineCount() - 1) {
                arrayList2.add(charCursor2);
                lineGap += lineGapSet;
            } else {
                // Example: totalHeight 100, paddingRight 10, lineGap 4, lineHeight 30. The bottom
                // line brings the height to 14, the next two to 44 and 74, and the fourth would
                // reach 104. That line is kept because 4 + 74 = 78 fits, and every line above it
                // is dropped.
                int nextGap = lineGap + lineHeight;
                if (nextGap > totalHeight) {
                    prevPage.setFull(true);
                    if (lineGapSet + lineGap <= totalHeight) {
                        arrayList2.add(charCursor2);
                    }
                    break;
                }
                arrayList2.add(charCursor2);
                // Walking upwards, a line that ends a paragraph adds the gap between itself and
                // the line below it in reading order.
                if (charCursor2.isEnded()) {
                    nextGap += paragraphGap;
                }
                lineGap = nextGap;
            }
        }
        if (lineGap >= totalHeight) {
            prevPage.setFull(true);
        }
        // Kept lines were collected bottom-up, so they are reversed once more into reading order.
        prevPage.setLines(arrayList2);
        if (prevPage.hasLines()) {
            Collections.reverse(prevPage.getLines());
        }
        return prevPage;
    }

    public final List<CharCursorApi> wrapSuffix(String content, int pIndex, int minPosition, float renderWidth, float showMarkRightWidth, Paint paint) {
        List<CharCursorApi> linesData = new ArrayList<>();
        if (minPosition < 0) {
            minPosition = 0;
        }
        int textLength = content.length();
        // An offset at or past the end yields no lines, so getNextPage adds nothing for that
        // paragraph.
        if (minPosition >= textLength) {
            return linesData;
        }
        if (content.length() <= 0) {
            return linesData;
        }
        String inputText = content.substring(minPosition);
        int endChar = minPosition;
        while (inputText.length() > 0) {
            float[] widths = TextMeasurer.measure(inputText, renderWidth, showMarkRightWidth, paint);
            int lineLength = (int) widths[0];
            // The rest fits on one line. inputText's length plus endChar always equals the content
            // length here, so this last line is always marked as ending the paragraph.
            if (widths[1] != 1.0f) {
                CharCursorApi charCursor = buildLine(inputText, pIndex, endChar, widths);
                if (inputText.length() + endChar >= textLength) {
                    charCursor.setEnded(true);
                }
                linesData.add(charCursor);
                break;
            }
            // When [1] is 1, measure must report at least one character, or inputText never
            // shrinks and the loop repeats.
            String text2 = inputText.substring(0, lineLength);
            CharCursorApi lineData = buildLine(text2, pIndex, endChar, widths);
            // endChar advances in step with inputText, so each character's charIndex is its
            // absolute offset in the paragraph.
            endChar += lineLength;
            if (lineData != null) {
                linesData.add(lineData);
            }
            inputText = inputText.substring(lineLength);
        }
        return linesData;
    }

    /**
     * Wraps content[0, position) starting from the paragraph's beginning. The last line is marked
     * ended only when the prefix covers the whole paragraph, so a page that stops mid-paragraph
     * gets no paragraph gap after its last line.
     */
    public final List<CharCursorApi> wrapPrefix(String content, int pIndex, int position, float renderWidth, float showMarkRightWidth, Paint paint) {
        List<CharCursorApi> linesData = new ArrayList<>();
        int textLength = content.length();
        if (textLength == 0) {
            return linesData;
        }
        // getPrevPage never passes 0 here, because it replaces 0 with the paragraph length.
        if (position <= 0) {
            return linesData;
        }

        if (position >= content.length()) {
            position = content.length();
        }
        if (position <= 0) {
            return linesData;
        }
        String text = content.substring(0, position);
        int minChar = 0;
        while (text.length() > 0) {
            float[] widths = TextMeasurer.measure(text, renderWidth, showMarkRightWidth, paint);
            int stringLength = (int) widths[0];

            if (widths[1] != 1.0f) {
                CharCursorApi charCursor = buildLine(text, pIndex, minChar, widths);
                // Both conditions are needed: the prefix reaches the paragraph end, and this is
                // its final piece.
                if (position == textLength && text.length() + minChar >= textLength) {
                    charCursor.setEnded(true);
                }
                linesData.add(charCursor);
                break;
            }
            String text2 = text.substring(0, stringLength);
            CharCursorApi lineData = buildLine(text2, pIndex, minChar, widths);
            minChar += stringLength;
            if (lineData != null) {
                linesData.add(lineData);
            }
            text = text.substring(text2.length());
        }
        return linesData;
    }

    /**
     * Returns null for empty text, which the wrap loops skip. Otherwise each character gets
     * paragraph index pIndex, an absolute index counting up from start, and width widths[2 + k],
     * so widths must hold at least text.length() + 2 entries.
     */
    public final CharCursorApi buildLine(String text, int pIndex, int start, float[] widths) {
        if (text == null || text.length() <= 0) {
            return null;
        }
        CharCursorApi charCursor = new CharCursor();
        int i = start;
        // Char widths start at index 2 of the measured array
        int j = 2;
        char[] charArray = text.toCharArray();
        for (char txtChar : charArray) {
            TxtChar charApi;
            // The link test is checked before the accent test; a character matching neither
            // becomes a plain TxtChar.
            if (CharClassifier.isLink(txtChar)) {
                charApi = new LinkTextChar(txtChar);
            } else if (CharClassifier.isAccent(txtChar)) {
                charApi = new AccentTheme(txtChar);
            } else {
                charApi = new TxtChar(txtChar);
            }
            charApi.paragraphIndex = pIndex;
            charApi.charIndex = i;
            charApi.charWidth = widths[j];
            charCursor.addChar(charApi);
            j++;
            i++;
        }
        return charCursor;
    }
}
