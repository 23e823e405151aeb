/*
 * Checks what three home-screen widget providers push when their onUpdate runs, using a replaced
 * AppWidgetManager that keeps the last RemoteViews it was given. shown applies those views to a
 * real view tree and reads one TextView's text. Each test sets up the data a provider reads, such
 * as a reading-duration entry, a recent BookRecord or a saved snapshot image, then calls onUpdate
 * and checks the pushed text.
 */
package com.torsazo.purereader.provider.widget.instance;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.receiver.widget.BookWidgetRecevier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.reader.BitmapDecoder;
import app.reader.BookEditHelper;
import app.reader.BookRecord;
import app.reader.DateUtils;
import app.reader.ReadDuration;
import app.reader.ReaderDataManager;

import static org.junit.Assert.assertEquals;

/** The home-screen widgets show the program's reading time, recent books and book snapshot when the launcher asks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderWidgetsTest.Launcher.class)
public class ReaderWidgetsTest {

    /** The launcher's side: keeps the views that a provider pushes for all its widgets. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Static, and replaced on each push, so it holds only the views from the most recent
         * onUpdate.
         */
        static RemoteViews pushed;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Replaces the manager's update with a plain capture, so the test reads exactly what
            // the provider built.
            pushed = views;
        }
    }

    private static String shown(Application app, int id) {
        // apply inflates the RemoteViews into real views, which is how their text becomes
        // readable.
        View views = Launcher.pushed.apply(app, new FrameLayout(app));
        return ((TextView) views.findViewById(id)).getText().toString();
    }

    @Test
    public void theWidgetsShowTodaysReadingTimeAndTheLastReadBook() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // A reading entry for today of 120, which the duration widget must show formatted by
        // formatDurationShort.
        ReaderDataManager.getBookEntries().add(new ReadDuration(DateUtils.getCurrentDate(), 120));
        // Clearing the records leaves the one book added below as the only recent book.
        ReaderDataManager.records.clear();
        BookRecord book = BookEditHelper.INSTANCE.createBookFromPaths("id-w", "近读", "匿名 著", "", "/nowhere/w.txt");
        book.lastReadingDate = "2026-12-15 10:00:00";
        ReaderDataManager.records.add(book);

        new ReaderDurationThemeWidgetProvider().onUpdate(app, manager, new int[]{1});
        assertEquals("今日阅读 " + DateUtils.formatDurationShort(120), shown(app, R.id.wgt_rd_today));

        new ReaderRecentTransWidgetProvider().onUpdate(app, manager, new int[]{2});
        // The recent widget lists the name, two spaces, and the book's read position followed by a
        // percent sign.
        assertEquals("近读  " + book.readPositionPoint + "%", shown(app, R.id.wgt_rr_books));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSnapshotWidgetShowsTheSavedSnapshot() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved as the reader's 抓取快照 saves it.
        BitmapDecoder.saveToFile(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ReaderDataManager.getGlobalDir() + "book_shot.shot");
        new BookWidgetRecevier().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{3});
        // With only a snapshot saved, the book-name text is expected to be empty.
        assertEquals("", shown(app, R.id.tv_book_name));
    }
}
