/*
 * Runs BookScanner over external storage under Robolectric. A Books folder holds one .txt file and
 * one .doc file; the test sets up the main activity, starts the scan, then polls the main looper
 * until an activity start is recorded. It then checks that the result screen was opened and reads
 * the scan's findings from BookScanner's static bookEntries and folderNames.
 */
package app.reader;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.fragment.lite.ScannerResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning the storage for books: the books found are listed on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class BookScannerTest {

    @Test
    public void scanningListsTheBooksOfTheStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the scan starts, since the scan reads external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Books");
        folder.mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), "甲".getBytes());
        Files.write(new File(folder, "notes.doc").toPath(), "乙".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The callback ignores what it is handed. The findings are read from BookScanner's static
        // fields once the result screen has started.
        BookScanner.instance.startScan(main, found -> Unit.INSTANCE);
        Intent started = null;
        // Polls at most 100 times, about five seconds in all. Each round sleeps 50 ms of real time
        // for work that is not on the looper, then advances the main looper 50 ms so posted
        // results run.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("no result screen", started);
        assertEquals(TitleFragmentActivity.class.getName(), started.getComponent().getClassName());
        // The result screen is a TitleFragmentActivity, and its "tag" extra names the fragment it
        // hosts.
        assertEquals(ScannerResultFragment.class.getName(), started.getStringExtra("tag"));
        // Only a.txt counts, giving one entry; notes.doc in the same folder is left out.
        assertEquals(1, BookScanner.bookEntries.size());
        assertEquals("a.txt", BookScanner.bookEntries.get(0).getFirst());
        assertTrue(BookScanner.folderNames.get(0).endsWith("Books"));
    }
}
