/*
 * Starts MainActivity with the extras the launcher and shortcuts pass, a "function" of
 * "book_path", "book_marks" or "pre_reading", as well as plain starts. It then checks the shelf in
 * ReaderDataManager.records, which activity was started, the new-version offer and the night-mode
 * colours. The activities are built with Robolectric and the main looper is moved on by hand,
 * using a sleep-and-idle loop where a result can take more than one pass. Each test clears or
 * restores the shared static state it changes (the shelf, the reported version, night mode), the
 * last two in finally blocks.
 */
package com.torsazo.purereader.activity.main;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.reader.ReaderActivity;
import com.torsazo.purereader.fragment.lite.MarksFragment;

import android.app.Dialog;
import android.widget.TextView;

import com.torsazo.purereader.R;

import org.robolectric.shadows.ShadowDialog;

import app.reader.AppSettings2;
import app.reader.BookEditHelper;
import app.reader.UpdateSettings;
import app.reader.BookRecord;
import app.reader.ReaderDataManager;

import static com.torsazo.purereader.activity.main.SplashActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's book_path function: a book opened from outside goes onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aBookOpenedFromOutsideIsPutOnTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shelf is a static list, which outlives one test in this JVM as it outlives nothing on a phone.
        ReaderDataManager.records.clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info means there is no active network, so the screen makes no network
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Read and write storage permission are granted before the screen starts, so it can read
        // the book file and copy it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File book = new File(app.getCacheDir(), "small.txt");
        // The book is a two-line UTF-8 file in the cache directory, outside the program's books
        // folder.
        Files.write(book.toPath(), "第一章 开始\n这是一本很小的书。\n".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("function", "book_path").putExtra("book_path", book.getPath());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Confirms the dialog MainActivity shows for the book opened from outside.
        tap("确定");
        // This allows at most 100 rounds of 50 ms of sleep plus 50 ms of looper time, about 5 s of
        // wall clock, and stops as soon as a record appears.
        for (int i = 0; i < 100 && ReaderDataManager.records.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // Exactly one record, because the shelf was cleared at the start.
        assertEquals(1, ReaderDataManager.records.size());
        BookRecord record = ReaderDataManager.records.get(0);
        // The title comes from the file name through TextUtils2.extractBookTitle, which uppercases it.
        assertEquals("SMALL", record.getName());
        // A TXT book is copied into the program's books folder.
        assertTrue(record.getPath(), record.getPath().startsWith(ReaderDataManager.getBooksDir()));
        // The copy has to exist on disk, not only as a path in the record.
        assertTrue(new File(record.getPath()).exists());
    }

    @Test
    public void theShortcutsOpenTheMarksScreenOrTheLatestBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaderDataManager.records.clear();
        File file = new File(app.getCacheDir(), "latest.txt");
        Files.write(file.toPath(), "第一章\n".getBytes(StandardCharsets.UTF_8));
        // The record built from latest.txt is the only book on the cleared shelf, so pre_reading
        // has just this book to choose.
        BookRecord book = BookEditHelper.INSTANCE.createBookFromPaths("id-9", "近", "匿名 著", "", file.getPath());
        ReaderDataManager.records.add(book);

        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("function", "book_marks")).setup();
        // book_marks starts TitleFragmentActivity, and building that activity from the intent
        // shows whether it hosts a MarksFragment.
        Intent marks = shadowOf(app).getNextStartedActivity();
        assertEquals(TitleFragmentActivity.class.getName(), marks.getComponent().getClassName());
        TitleFragmentActivity screen = Robolectric.buildActivity(TitleFragmentActivity.class, marks).setup().get();
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MarksFragment));

        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("function", "pre_reading")).setup();
        Intent reader = null;
        // getNextStartedActivity takes intents off a queue, so each round looks at the next one
        // and skips any that is not ReaderActivity; this gives up to 40 rounds, about 2 s of wall
        // clock and 4 s of looper time.
        for (int i = 0; i < 40 && (reader == null || !reader.getComponent().getClassName().equals(ReaderActivity.class.getName())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reader = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The same object, not an equal copy, is made the current book.
        assertSame(book, BookEditHelper.INSTANCE.getCurrentBook());
    }

    @Test
    public void aNewVersionIsOfferedUntilItIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // As system/app_info reports a newer version than this build's.
        UpdateSettings.setVersion("9.9.9");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Two seconds of looper time let the version check finish and the offer dialog appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertNotNull(SplashActivityTest.find(offer.getWindow().getDecorView(), "发现新版本"));
            // Cancelling the offer stores its version as ignored.
            offer.findViewById(R.id.book_dialog_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("9.9.9", AppSettings2.getIgnoredVersion());

            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The latest dialog is still the first offer object, so the second start showed no new
            // offer for the ignored version.
            assertSame(offer, ShadowDialog.getLatestDialog());
        } finally {
            // Restored even if an assertion fails, so later tests see the build's own version
            // again.
            UpdateSettings.setVersion(UpdateSettings.defaultChannel());
        }
    }

    @Test
    public void nightModeShowsLightTextOnADarkPage() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppSettings2.setNightMode(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The page colour is the window's decor background, here a ColorDrawable.
            int page = ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor();
            TextView more = (TextView) SplashActivityTest.find(main.getWindow().getDecorView(), "更多");
            // Luminance runs from 0 for black to 1 for white: the page must be below 0.1 and the
            // text above 0.6.
            assertTrue(Color.luminance(page) < 0.1f);
            assertTrue(Color.luminance(more.getCurrentTextColor()) > 0.6f);
        } finally {
            // Turned off in finally, because night mode is stored and would otherwise change later
            // screens.
            AppSettings2.setNightMode(false);
        }
    }
}
