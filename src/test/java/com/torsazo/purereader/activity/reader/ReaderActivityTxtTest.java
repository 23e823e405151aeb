/*
 * Opens TXT books in ReaderActivity under Robolectric and checks the page position, the layout,
 * chapters and the saved reading place. start builds a plain Activity as the caller, lets
 * BookEditHelper.openBook start the reader, builds ReaderActivity from that intent and runs the
 * main looper until the book is loaded or a dialog appears. open adds the check that the book
 * loaded. smallBook and threeChapters write UTF-8 files into the files directory and turn them
 * into records with createBookFromPaths, and page takes the TxtPageView out of rvContent so its
 * paragraph, character and line values can be read.
 */
package com.torsazo.purereader.activity.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.reader.txt.TxtPageView;
import com.torsazo.purereader.widget.reader.txt.TxtReaderView;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.reader.BookEditHelper;
import app.reader.BookMarkBean;
import app.reader.BookRecord;
import app.reader.ChapterListAdapter;
import app.reader.ChapterRuleImporterB;
import app.reader.MessageDialog;
import app.reader.ReaderDataManager;
import app.reader.TxtBookMark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a TXT book as the shelf opens one: the book is made current by BookEditHelper.openBook,
 * ReaderActivity opens it, a tap on the right edge turns the page, and the book opens there again;
 * a book whose file is gone gives the error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTxtTest {

    private static ReaderActivity start(BookRecord book) throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        BookEditHelper.INSTANCE.openBook(context, book, 0L);
        Intent started = shadowOf(context).getNextStartedActivity();
        // setup() takes the reader through create, start, resume and visible before the book has
        // finished loading.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
        // The book is read on a thread of its own; its result (opened, or the error dialog) comes
        // back through the main loop.
        for (int i = 0; i < 100 && !reader.loaded && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Returned even if neither outcome came, so tests that expect an error can check loaded
        // themselves.
        return reader;
    }

    private static ReaderActivity open(BookRecord book) throws Exception {
        ReaderActivity reader = start(book);
        assertTrue("the book opened", reader.loaded);
        return reader;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // The '|' separator keeps the texts of neighbouring views from running together in the
        // failure message.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void aMissingFileGivesTheErrorDialog() throws Exception {
        // The file is never written, so the record points at a path that does not exist.
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.txt");
        BookRecord book = BookEditHelper.INSTANCE.createBookFromPaths("book-2", "书", "匿名 著", "", gone.getPath());
        ReaderActivity reader = start(book);
        assertFalse(reader.loaded);
        StringBuilder texts = new StringBuilder();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        // The collected texts are the failure message, so a failing run shows what the dialog did
        // say.
        assertTrue(texts.toString(), texts.toString().contains("读取错误") && texts.toString().contains("书本文件不存在"));
    }

    private static BookRecord smallBook(String id) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".txt");
        // The book has one line per paragraph: a heading, two short lines, and 60 repeated
        // characters, so the last paragraph is long enough to wrap.
        Files.write(file.toPath(), ("第1章\n甲。\n乙。\n" + "丙".repeat(60) + "\n").getBytes(StandardCharsets.UTF_8));
        return BookEditHelper.INSTANCE.createBookFromPaths(id, "书", "匿名 著", "", file.getPath());
    }

    @Test
    public void aSmallBookOpensAtItsBookmark() throws Exception {
        BookRecord book = smallBook("book-4");
        // Mark id 9 matches the 9L passed to openBook below, and its TxtBookMark(2, 0) is why
        // paragraph 2 is expected.
        book.getMarks().add(new BookMarkBean(9L, "book-4", "书签", "_0", "", new TxtBookMark(2, 0), ReaderDataManager.createDefaultLayout()));
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        BookEditHelper.INSTANCE.openBook(context, book, 9L);
        // A small book is read before the reader is first drawn.
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, shadowOf(context).getNextStartedActivity()).create();
        for (int i = 0; i < 100 && !reader.get().loaded; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The reader is started, resumed and made visible only after loading, and must still show
        // the mark's paragraph.
        assertEquals(2, page(reader.start().resume().visible().get()).getParagraph());
    }

    // Text is measured, and so wrapped, only with the native graphics.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextSizePickedInTheReadersSettingsChangesThePage() throws Exception {
        ReaderActivity reader = open(smallBook("book-5"));
        // The first line of the long paragraph holds fewer characters in a bigger size.
        int perLine = page(reader).currentPage().getLine(3).getText().length();
        reader.findViewById(R.id.SettingsButton).performClick();
        ((IndicatorSeekBar) reader.findViewById(R.id.wgt_reader_site_bar_font_size_seekbar)).setProgress(30f);
        assertTrue(page(reader).currentPage().getLine(3).getText().length() < perLine);
    }

    private static TxtPageView page(Activity reader) {
        return ((TxtReaderView) reader.findViewById(R.id.rvContent)).getReaderView();
    }

    private static BookRecord threeChapters(String id) throws Exception {
        StringBuilder text = new StringBuilder();
        // Three chapters of a heading line and 40 numbered paragraphs each, so a page turn and a
        // chapter jump each have text beyond the first page to move to.
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 开始\n");
            for (int p = 0; p < 40; p++) text.append("这是一段用来翻页的文字，编号").append(c).append('-').append(p).append("。\n");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return BookEditHelper.INSTANCE.createBookFromPaths(id, "书", "匿名 著", "", file.getPath());
    }

    /** The chapter bar shows chapters from 1: letting it go at 2 opens the second chapter. */
    @Test
    public void theChapterBarGoesToTheChapterItShows() throws Exception {
        ReaderActivity reader = open(threeChapters("book-6"));
        IndicatorSeekBar bar = reader.findViewById(R.id.ChapterSeek);
        // Setting the progress does not fire stop-tracking, so the listener is called by hand, as
        // a finger lifted from the bar would.
        bar.setProgress(2f);
        shadowOf((android.widget.SeekBar) bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(reader).currentPage().toString().startsWith("第2章 开始"));
    }

    /** Deleting the last chapter in the chapter list hands its pages to the chapter before it. */
    @Test
    public void deletingTheLastChapterKeepsItsPages() throws Exception {
        BookRecord book = threeChapters("book-7");
        ReaderActivity reader = open(book);
        // The third chapter's end paragraph is read before the delete, to compare with the chapter
        // that takes its pages.
        int end = book.bookingChapters.get(2).getTxtChapterBean().getReadEndParagraph();
        // The adapter is built over the book's own chapter list, so the row-2 delete acts on the
        // third chapter of this book.
        new ChapterListAdapter(reader, new MessageDialog(reader), book.bookingChapters).getView(2, null, null)
                .findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete waits for the dialog's positive button, which confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, book.bookingChapters.size());
        // The second chapter now ends where the third ended, so no paragraph is lost.
        assertEquals(end, book.bookingChapters.get(1).getTxtChapterBean().getReadEndParagraph());
    }

    @Test
    public void readsTurnsAndReopensWhereLeft() throws Exception {
        BookRecord book = threeChapters("book-1");
        // The shelf is a static list, which outlives one test in this JVM.
        ReaderDataManager.records.clear();
        ReaderDataManager.records.add(book);

        ReaderActivity reader = open(book);
        TxtPageView page = page(reader);
        assertTrue(page.currentPage().toString().startsWith("第1章 开始"));
        assertEquals(3, book.bookingChapters.size());

        long now = SystemClock.uptimeMillis();
        // The touch point is 5 px inside the right edge, halfway down the page.
        float x = page.getWidth() - 5, y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap, which turns the page forward.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int paragraph = page.getParagraph(), charIndex = page.getCharIndex();
        // Paragraph and character both start at 0 on the first page, so a sum of zero would mean
        // the page did not move.
        assertNotEquals(0, paragraph + charIndex);
        // The new page's first line is the text from that paragraph at that character, so the
        // stored position marks the top of the page shown.
        assertTrue(page.getParagraphs().get(paragraph).substring(charIndex).startsWith(page.currentPage().getLine(0).getText()));
        assertEquals(paragraph, book.txtBookBean.readParagraph);
        // The position is written to the book's txtBookBean at once, not only when the reader
        // exits.
        assertEquals(charIndex, book.txtBookBean.readCharIndex);

        // Exiting the reader keeps the position, and the import below reloads the shelf before the
        // book is reopened from it.
        reader.readerView.exitReader();
        // The shelf as the next start loads it from storage.
        ChapterRuleImporterB.INSTANCE.importRules();
        TxtPageView again = page(open(ReaderDataManager.records.get(0)));
        assertEquals(paragraph, again.getParagraph());
        assertEquals(charIndex, again.getCharIndex());
    }
}
