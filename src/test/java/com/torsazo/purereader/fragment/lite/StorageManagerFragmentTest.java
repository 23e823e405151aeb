/*
 * Drives the storage screen's two clearing actions: emptying the cache folder, and clearing all
 * data, which also restarts the app. Each test writes real files first, opens the storage item of
 * the settings list, and triggers the action through its popup or title-bar button and confirm
 * dialog. The clearing is not finished when the click returns, so both tests poll with real sleeps
 * while advancing the main looper before checking the files and the stored shelf.
 */
package com.torsazo.purereader.fragment.lite;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.function.Screens;
import com.torsazo.purereader.widget.component.SimpleItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.reader.AppSettings2;
import app.reader.BookRecord;
import app.reader.ReaderDataManager;

import static com.torsazo.purereader.activity.function.Screens.dialog;
import static com.torsazo.purereader.activity.function.Screens.open;
import static com.torsazo.purereader.activity.function.Screens.popup;
import static com.torsazo.purereader.activity.function.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The storage screen: clearing the cache empties the cache folder and shows what is left. */
@RunWith(RobolectricTestRunner.class)
public class StorageManagerFragmentTest {

    @After
    public void forget() {
        // Clears stored settings so the emptied shelf of one test is not what the next one starts
        // from.
        Screens.forgetSettings();
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        Application app = Screens.offline();
        File cached = new File(app.getCacheDir(), "pages/page1.bin");
        cached.getParentFile().mkdirs();
        // 20 * 1024 = 20480 bytes, which the cache row must show as 20.00 KB.
        Files.write(cached.toPath(), new byte[20 * 1024]);
        Activity screen = open(Screens.settings(), R.id.activity_site_storage_space_item);
        SimpleItemView cacheRow = screen.findViewById(R.id.item_cache);
        assertEquals("已使用：20.00 KB", subtitle(cacheRow));

        cacheRow.performClick();
        tap(popup(), "清空全部缓存");
        tap(dialog(), "是");
        // Polls up to 40 times, sleeping 50 ms of real time and advancing the main looper by 50 ms
        // each time (about 2 s in all), and stops as soon as the row reads the zero label, which
        // has one decimal, not two.
        for (int i = 0; i < 40 && !"已使用：0.0 KB".equals(subtitle(cacheRow)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertFalse(cached.exists());
        String[] left = app.getCacheDir().list();
        // list() is null if the cache folder itself is gone; that counts as zero entries.
        assertEquals(0, left == null ? 0 : left.length);
        assertEquals("已使用：0.0 KB", subtitle(cacheRow));
    }

    @Test
    public void clearingEverythingEmptiesTheShelfAndRestarts() throws Exception {
        Application app = Screens.offline();
        // A shelf book and a file in the global folder are both expected to be removed by clearing
        // everything.
        BookRecord book = Screens.putOnShelf("kept.txt", "第一章\n一本小书。\n");
        File config = new File(ReaderDataManager.getGlobalDir(), "background.png");
        Files.write(config.toPath(), new byte[1024]);
        Activity screen = open(Screens.settings(), R.id.activity_site_storage_space_item);

        // The title bar's clear action, then the warning's 确定.
        ((ViewGroup) screen.findViewById(R.id.activity_base_title_right_button)).getChildAt(0).performClick();
        tap(dialog(), "确定");
        // Same polling as the cache test, here until the screen is finishing.
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertTrue(screen.isFinishing());
        // The restart is seen as a start of TitleFragmentActivity on the application.
        assertEquals(TitleFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(book.getPath()).exists());
        assertFalse(config.exists());
        assertTrue(ReaderDataManager.records.isEmpty());
        // The stored shelf is empty too, so the books do not come back with the next start.
        assertEquals("[]", AppSettings2.getBooksData());
    }

    private static String subtitle(SimpleItemView row) {
        return ((TextView) row.findViewById(R.id.tv_subtitle)).getText().toString();
    }
}
