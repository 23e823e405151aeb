/*
 * Runs the shelf's import, removal, opening, data page and drag reordering against a real
 * MainActivity under Robolectric. Each test starts from shelf(), which empties the static
 * ReaderDataManager.records, sets no active network, grants storage access, builds the activity
 * and writes a small two-chapter text book to the cache folder. Background work is awaited through
 * await, which alternates real sleeps with main-looper time. importBook uses await to wait until
 * the import's progress dialog closes or the list of refused books appears. The assertions read
 * records directly, so its size and order stand for the shelf's state.
 */
package app.reader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.function.Screens;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.activity.reader.ReaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.torsazo.purereader.activity.main.SplashActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf's import, removal and opening of a book, as the shelf screen runs them. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    private Application app;
    private MainActivity main;
    /**
     * The text file importBook hands to the shelf. The reorder test points it at a second file
     * before importing again.
     */
    private File book;

    @Before
    public void shelf() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shelf is a static list, which outlives one test in this JVM as it outlives nothing on a phone.
        ReaderDataManager.records.clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the tests run as on a device with no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name holds two dots. The duplicate test expects the listed name to drop only the
        // last extension, giving vol.2.
        book = new File(app.getCacheDir(), "vol.2.txt");
        Files.write(book.toPath(), "第一章\n甲。\n第二章\n乙。\n".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls the condition up to 100 times, each round sleeping 50 ms and advancing the main looper
     * 50 ms. It then always idles 500 ms more, so work queued just as the condition turned true
     * also runs. It does not fail when time runs out; the assertions that follow do.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void importBook() throws InterruptedException {
        // singleBookList wraps the one path in the form addBooksToShelf takes. The completion
        // callback is ignored, and the dialog state is watched instead.
        BookEditHelper.INSTANCE.addBooksToShelf(main, BookEditHelper.INSTANCE.singleBookList(book.getPath()), () -> kotlin.Unit.INSTANCE);
        // Done when the progress dialog has closed, or the list of refused books shows.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Either ending counts: a closed progress dialog after an import, or the dialog
            // listing refused books, which stays open.
            return dialog != null && (!dialog.isShowing() || find(dialog.getWindow().getDecorView(), "以下书本未能被导入") != null);
        });
    }

    @Test
    public void theSameBookIsNotImportedTwice() throws Exception {
        importBook();
        // The first import adds one record. The second import of the same file is refused as a
        // duplicate and leaves the count at one.
        assertEquals(1, ReaderDataManager.records.size());
        importBook();
        assertEquals(1, ReaderDataManager.records.size());
        // The refused book is listed by its name without the extension, with its reason.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "vol.2"));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "书架已经存在此书本"));
    }

    @Test
    public void removingABookDeletesItsCopy() throws Exception {
        importBook();
        BookRecord record = ReaderDataManager.records.get(0);
        // The import put a copy of the book at the record's path, and removal must delete that
        // copy.
        assertTrue(new File(record.getPath()).exists());
        String[] result = {null};
        // removeBook reports its outcome through the message callback. The one-element array lets
        // the lambda store the message where await can see it.
        new BookShelf.RemoveBookAction(record, message -> {
            result[0] = message;
            return kotlin.Unit.INSTANCE;
        }).removeBook();
        await(() -> result[0] != null);
        assertEquals("移除成功", result[0]);
        assertTrue(ReaderDataManager.records.isEmpty());
        assertFalse(new File(record.getPath()).exists());
    }

    @Test
    public void theBookDataPageShowsTheBookLongPressedOnTheShelf() throws Exception {
        // Builds the record directly with createBookFromPaths, so no import runs.
        ReaderDataManager.records.add(BookEditHelper.INSTANCE.createBookFromPaths("id-d", "甲书", "匿名 著", "", book.getPath()));
        // The activity is rebuilt after the record is added, so the shelf lists the book.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> find(main.getWindow().getDecorView(), "甲书") != null);
        View item = find(main.getWindow().getDecorView(), "甲书");
        while (!item.isLongClickable()) item = (View) item.getParent();
        item.performLongClick();
        // The long press opens a popup menu. Its reading-data entry starts the activity whose name
        // and time fields are checked below.
        Screens.tap(Screens.popup(), "查看阅读数据");
        Activity data = Screens.started();
        assertEquals("甲书", ((TextView) data.findViewById(R.id.frg_bd_name_text)).getText().toString());
        assertEquals("尚未阅读", ((TextView) data.findViewById(R.id.frg_bd_time_text)).getText().toString());
    }

    @Test
    public void openingABookStartsTheReaderAtTheBookmark() throws Exception {
        importBook();
        BookRecord record = ReaderDataManager.records.get(0);
        // Bookmark id 7 must reach the reader as the markId extra, and the record must become
        // BookEditHelper's current book, as the same instance.
        BookEditHelper.INSTANCE.openBookAt(main, record, 7L);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        // getLongExtra falls back to 0, which differs from 7, so a missing extra fails here.
        assertEquals(7L, started.getLongExtra("markId", 0));
        assertSame(record, BookEditHelper.INSTANCE.getCurrentBook());
    }

    @Test
    public void batchManagementReordersTheShelfByALongPressDrag() throws Exception {
        importBook();
        // A second one-chapter book gives the shelf two items to reorder.
        book = new File(app.getCacheDir(), "one.txt");
        Files.write(book.toPath(), "第一章\n丙。\n".getBytes(StandardCharsets.UTF_8));
        importBook();
        // The name of the book in first place before the drag; after the drop it must sit in
        // second place.
        String first = ReaderDataManager.records.get(0).getName();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The batch-management entry of the More menu turns on the mode in which a long press
        // starts a drag.
        Screens.tap(main.getWindow().getDecorView(), "更多");
        Screens.tap(Screens.popup(), "批量管理");
        RecyclerView shelf = main.findViewById(ViewIds.frg_main_books_grid_list);
        // The shelf shows either the grid or the list, depending on the layout setting; the
        // visible one receives the touches.
        if (shelf.getVisibility() != View.VISIBLE) shelf = main.findViewById(ViewIds.frg_main_books_linear_list);
        View from = shelf.getChildAt(0), to = shelf.getChildAt(1);
        // The drag starts at the centre of the first item and moves by the offset between the two
        // items' positions.
        float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
        float dx = to.getX() - from.getX(), dy = to.getY() - from.getY();
        // Touch down, then a second of looper time, so the long press fires and the drag begins.
        shelf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves, each a tenth of the offset and 16 ms apart (event times 1016 to 1160), so the
        // drag glides over the second item.
        for (int step = 1; step <= 10; step++) {
            shelf.dispatchTouchEvent(MotionEvent.obtain(0, 1000 + step * 16, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The finger lifts at the second item's centre, and the idle that follows lets the drop
        // reorder records.
        shelf.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first, ReaderDataManager.records.get(1).getName());
    }
}
