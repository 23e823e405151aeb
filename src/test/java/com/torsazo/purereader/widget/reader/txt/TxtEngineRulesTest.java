/*
 * Robolectric tests for the TXT reader, run with native graphics so that text measuring gives real
 * widths. The first test goes through load, which writes the text to app storage, makes a book
 * record that carries the chapter rule, and pumps the main looper until the asynchronous load
 * calls back. The second test builds a paged view directly at a fixed size. It pages forward to
 * the end, collecting each page's first character position and all of its line text, then pages
 * back and compares the starts.
 */
package com.torsazo.purereader.widget.reader.txt;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.reader.BookEditHelper;
import app.reader.BookRecord;
import app.reader.CharCursorApi;
import app.reader.Page;
import app.reader.ReaderConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the TXT reading rests on: the chapter rule cuts the book (a rule that does not compile
 * is refused and the book still opens), and the engine's pages follow each other without loss and
 * turn back to the same page starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtEngineRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the view only after the load callback has reported success: the final assertion
     * fails the test when the load is refused, and also when no callback came within the wait.
     */
    private TxtReaderView load(String text, String rule) throws Exception {
        File file = new File(context.getFilesDir(), "rules.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        BookRecord book = BookEditHelper.INSTANCE.createBookFromPaths("rules", "书", "", "", file.getPath());
        book.txtBookBean.chapterMatch = rule;
        TxtReaderView view = new TxtReaderView(context, null);
        // done[0] records that the callback ran and done[1] holds its ok flag; an array is used so
        // that the lambda can write to them.
        boolean[] done = {false, false};
        view.loadChapter(new ReaderConfig(book), (ok, message) -> {
            done[0] = true;
            done[1] = ok;
            return kotlin.Unit.INSTANCE;
        });
        // Waits at most 100 rounds, about two seconds of real sleep in all. Each round sleeps 20
        // ms for background work, then runs 50 ms of main-looper tasks so that a callback posted
        // to the main thread is delivered.
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done[1]);
        return view;
    }

    @Test
    public void chapterRuleCutsTheBookAndABadRuleIsRefused() throws Exception {
        String text = "序\n第一章 出发\n正文一\n第二章 到达\n正文二\n正文三\n";
        TxtReaderView view = load(text, "^第.{1,4}章");
        assertTrue(view.getRegexValid());
        List<TxtPageView.Chapter> chapters = view.getReaderView().getChapters();
        assertEquals(2, chapters.size());
        assertEquals("第一章 出发", chapters.get(0).getTitle());
        assertEquals(1, chapters.get(0).getReadParagraph());
        assertEquals(3, chapters.get(0).getReadEndParagraph());
        assertEquals("第二章 到达", chapters.get(1).getTitle());
        assertEquals(3, chapters.get(1).getReadParagraph());

        // An unclosed group does not compile. The load still has to succeed, because load asserts
        // it, and the paragraphs are still split by line.
        TxtReaderView bad = load(text, "第(");
        assertFalse(bad.getRegexValid());
        assertTrue(bad.getReaderView().getChapters().isEmpty());
        assertEquals("第一章 出发", bad.getReaderView().getParagraphs().get(1));
    }

    /**
     * Gives the paragraph index and the char index of the page's first character, so the page
     * needs at least one line holding at least one char.
     */
    private static int[] start(Page page) {
        CharCursorApi first = page.getLine(0);
        return new int[]{first.getChars().get(0).paragraphIndex, first.getChars().get(0).charIndex};
    }

    @Test
    public void pagesFollowWithoutLossAndTurnBackToTheSameStarts() {
        List<String> paragraphs = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        // Builds 30 paragraphs; every third one (i = 0, 3, …, 27, ten in all) gets an extra
        // sentence, so the paragraphs break across lines and pages at different points.
        for (int i = 0; i < 30; i++) {
            String p = "第" + i + "段的文字要折成好几行才放得下，这样分页才有意思。" + (i % 3 == 0 ? "再多一句让段落长一些。" : "");
            paragraphs.add(p);
            all.append(p);
        }
        TxtPageView view = new TxtPageView(context);
        view.setTextSize(30);
        view.setLineSpacing(12);
        view.setTextPadding(20, 20, 20, 20);
        view.setText(paragraphs);
        // With 20 of padding on each side, the text gets a 280 by 440 area, which the per-line and
        // per-page bounds below are checked against.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);

        StringBuilder shown = new StringBuilder();
        List<String> starts = new ArrayList<>();
        int pages = 0;
        // A do-while counts the first page before any turn; nextPage returning false ends the walk
        // on the last page.
        do {
            Page page = view.currentPage();
            starts.add(Arrays.toString(start(page)));
            for (CharCursorApi line : page.getLines()) {
                assertTrue("a line fits the width", line.getText().length() <= 10);
                shown.append(line.getText());
            }
            assertTrue("a page fits the height", page.getLineCount() <= 10);
            pages++;
        } while (view.nextPage());
        // The joined line texts must equal the paragraphs joined with no separator. That means no
        // character is dropped or repeated across a line or page break, and lines carry no
        // paragraph break.
        assertEquals(all.toString(), shown.toString());
        assertTrue(pages > 5);
        assertTrue(view.isLastPage());

        // Starts on the last page and walks back. Reversed, the list must equal the forward
        // starts, so paging backward lands on the same page boundaries.
        List<String> back = new ArrayList<>();
        back.add(Arrays.toString(start(view.currentPage())));
        while (view.prevPage()) back.add(Arrays.toString(start(view.currentPage())));
        Collections.reverse(back);
        assertEquals(starts, back);
        assertTrue(view.isFirstPage());
    }
}
