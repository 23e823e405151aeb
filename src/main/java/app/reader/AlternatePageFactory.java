/*
 * Cuts chapter text into vertical pages of columns for both paging directions. getNextPage walks
 * forward from a paragraph and character offset. getPrevPage walks backward from just before that
 * point and reverses what it gathered, so both return columns in reading order. Both split each
 * paragraph through columns(), which recomputes the column length from the current layout on every
 * call and builds each column with the shared PageBuilder.
 */
package app.reader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page factory of the alternate (vertical) paging style, which ReaderState picks when
 * ThemeColors.alternatePaging is on; its pages are drawn by PageRenderer.drawTextLines. A line is
 * a column of characters stacked down the page, each taking cornerRadius plus textSpacing; a page
 * holds at most tintColor columns.
 */
public class AlternatePageFactory implements PageFactory {
    public final ReaderState config;

    private final PageBuilder lineBuilder;

    public AlternatePageFactory(ReaderState pageContext) {
        this.config = pageContext;
        this.lineBuilder = new PageBuilder(pageContext);
    }

    /** Characters that fit into one column. */
    private int columnLength() {
        LayoutConfig layout = config.getPageRenderer();
        float step = layout.cornerRadius + config.getReaderConfig().textSpacing;
        // The usable height is offsetY less paddingRight and paddingTop. For example, 1000 − 40 −
        // 60 = 900, and a step of 30 gives 30 characters per column. A step of zero or less, or a
        // height under one step, still yields 1, so the loop in columns() always advances.
        int height = layout.offsetY - layout.paddingRight - layout.paddingTop;
        return step <= 0 ? 1 : Math.max(1, (int) (height / step));
    }

    /** The columns of text[from, to) of paragraph pIndex, in reading order. */
    private List<CharCursorApi> columns(String text, int pIndex, int from, int to) {
        List<CharCursorApi> result = new ArrayList<>();
        int length = columnLength();
        for (int start = from; start < to; start += length) {
            int end = Math.min(to, start + length);
            String part = text.substring(start, end);
            // Slots 0 and 1 stay 0, and character i's width is stored at i + 2. Each character is
            // measured alone with the holder's paint.
            float[] widths = new float[part.length() + 2];
            for (int i = 0; i < part.length(); i++) {
                widths[i + 2] = config.getPageHolder().paint.measureText(part, i, i + 1);
            }
            CharCursorApi column = lineBuilder.buildLine(part, pIndex, start, widths);
            // Only the column that holds the paragraph's last character is marked ended. A column
            // cut short by a smaller `to` is not marked.
            if (end == text.length()) column.setEnded(true);
            result.add(column);
        }
        return result;
    }

    @Override
    public Page getNextPage(int chapterLine, int chapterStartPosition) {
        TextProvider textProvider = config.getPageTurner();
        // Returns null for no text provider or a start paragraph outside the chapter's range.
        if (textProvider == null || chapterLine < 0 || chapterLine >= textProvider.getLineCount()) {
            return null;
        }
        int maxColumns = config.getPageRenderer().tintColor;
        Page page = new TextPage();
        // Each pass handles one paragraph. An offset at or past the paragraph's end skips it, and
        // the offset is reset to 0 so later paragraphs start at their beginning.
        for (; page.getLineCount() < maxColumns && chapterLine < textProvider.getLineCount(); chapterLine++) {
            String text = textProvider.getChapterText(chapterLine);
            if (text != null && chapterStartPosition < text.length()) {
                for (CharCursorApi column : columns(text, chapterLine, Math.max(0, chapterStartPosition), text.length())) {
                    page.addLine(column);
                    // The page is marked full only when the column limit is hit. A page that runs
                    // out of paragraphs stays not full and may hold no lines.
                    if (page.getLineCount() >= maxColumns) {
                        page.setFull(true);
                        break;
                    }
                }
            }
            chapterStartPosition = 0;
        }
        return page;
    }

    @Override
    public Page getPrevPage(int chapterLine, int chapterStartPosition) {
        TextProvider textProvider = config.getPageTurner();
        if (textProvider == null) {
            return null;
        }
        // An offset of 0 means the previous page ends with the paragraph before. Otherwise it ends
        // inside this paragraph, just before the offset.
        if (chapterStartPosition == 0) {
            chapterLine--;
        }
        if (chapterLine < 0 || chapterLine >= textProvider.getLineCount()) {
            return null;
        }
        int maxColumns = config.getPageRenderer().tintColor;
        Page page = new TextPage();
        while (page.getLineCount() < maxColumns && chapterLine >= 0) {
            String text = textProvider.getChapterText(chapterLine);
            if (text != null && text.length() > 0) {
                // For example, offset 50 in a 30-character paragraph takes all 30 characters.
                int end = chapterStartPosition == 0 ? text.length() : Math.min(chapterStartPosition, text.length());
                List<CharCursorApi> list = columns(text, chapterLine, 0, end);
                // Columns are added last first, so a page that fills keeps the ones nearest the
                // start point. The reverse below restores reading order.
                for (int i = list.size() - 1; i >= 0; i--) {
                    page.addLine(list.get(i));
                    if (page.getLineCount() >= maxColumns) {
                        page.setFull(true);
                        break;
                    }
                }
            }
            chapterLine--;
            chapterStartPosition = 0;
        }
        if (page.hasLines()) {
            Collections.reverse(page.getLines());
        }
        return page;
    }
}
