/*
 * Covers the shelf's categories and its layout switch on a MainActivity's ShelfFragment. Books go
 * straight into ReaderDataManager.records before the activity is built. tapMenu drives the popup
 * menus: it waits, finds the latest popup window and clicks the item with the given text. Between
 * steps, settle gives about a second of real and looper time for posted work. The results are read
 * back from the book records, the shelf's shown list and AppSettings2.
 */
package app.reader;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.function.Screens;
import com.torsazo.purereader.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.torsazo.purereader.activity.main.SplashActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A book moved to another category through its menu, then the shelf filtered on that category. */
@RunWith(RobolectricTestRunner.class)
public class ShelfCategoryTest {

    /**
     * Twenty rounds of 50 ms sleep plus 50 ms of main-looper time: a fixed wait of about one
     * second with no exit condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Settles before looking, because the popup is shown by posted work. It settles again after
     * the click, so the choice is applied before the caller asserts.
     */
    private static void tapMenu(Application app, String text) throws InterruptedException {
        settle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        View item = find(menu.getContentView(), text);
        // A missing entry fails with its text in the message.
        assertNotNull("no " + text, item);
        item.performClick();
        settle();
    }

    @Test
    public void aBookMovedToACategoryIsTheOnlyOneShownThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // records is static, so it is cleared to keep books from other tests off this shelf.
        ReaderDataManager.records.clear();
        // The paths need not exist, because the shelf and the menus only use the records.
        BookRecord first = BookEditHelper.INSTANCE.createBookFromPaths("id-1", "甲", "匿名 著", "", "/nowhere/1.txt");
        BookRecord second = BookEditHelper.INSTANCE.createBookFromPaths("id-2", "乙", "匿名 著", "", "/nowhere/2.txt");
        ReaderDataManager.records.add(first);
        ReaderDataManager.records.add(second);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShelfFragment shelf = MainActivity.accessGetMain_ft(main);
        settle();
        // The More view serves only as the anchor for the popups opened below.
        View anchor = find(shelf.requireView(), "更多");

        // moveCategory opens the category popup for the second book. Choosing the entry gives that
        // book the filter index asserted below.
        new BookMenuAction(shelf, anchor, second).moveCategory();
        tapMenu(app, "正在阅读");
        assertEquals(6602, second.getFilterIndex());

        // The filter menu, with the same entry chosen, leaves only the moved book on the shelf and
        // stores that index as the last filter.
        new CategoryMenuClick(shelf).onCategoryClick(anchor);
        tapMenu(app, "正在阅读");
        assertEquals(1, shelf.getBooks().size());
        assertSame(second, shelf.getBooks().get(0));
        assertEquals(6602, AppSettings2.getLastFilterIndex());
    }

    @Test
    public void aCategoryMadeInTheHomeSettingsIsOfferedByTheShelfFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShelfFragment shelf = MainActivity.accessGetMain_ft(main);
        settle();
        // The view id is given as a number. Clicking it opens the menu that holds the
        // home-settings entry.
        shelf.requireView().findViewById(2131296932).performClick();
        tapMenu(app, "主页设置");
        // Screens.started returns the settings activity that the entry launched.
        Activity site = Screens.started();
        Screens.tap(site.getWindow().getDecorView(), "管理书本分类");
        // The new category is named in the input dialog and then confirmed.
        Screens.tap(Screens.dialog(), "新建");
        ((EditText) Screens.dialog().findViewById(R.id.dialog_input_field)).setText("收藏");
        Screens.tap(Screens.dialog(), "确定");

        // The shelf's filter menu now offers the new category, and choosing it stores its name as
        // the last filter.
        new CategoryMenuClick(shelf).onCategoryClick(shelf.requireView());
        tapMenu(app, "收藏");
        assertEquals("收藏", AppSettings2.getLastFilterName());
    }

    @Test
    public void theLayoutButtonSwitchesTheShelfBetweenListAndGrid() throws Exception {
        // Cleared and given one book, so the shelf has an item to lay out.
        ReaderDataManager.records.clear();
        ReaderDataManager.records.add(BookEditHelper.INSTANCE.createBookFromPaths("id-3", "丙", "匿名 著", "", "/nowhere/3.txt"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShelfFragment shelf = MainActivity.accessGetMain_ft(main);
        settle();
        // Reads the current layout setting instead of assuming one, so the test holds whichever
        // state earlier tests left.
        boolean grid = AppSettings2.isEnableGirdLayout();
        // Numeric view ids: the visibility checks use the first as the list and the second as the
        // grid.
        View list = shelf.requireView().findViewById(2131296928), gridView = shelf.requireView().findViewById(2131296927);
        assertEquals(grid ? View.GONE : View.VISIBLE, list.getVisibility());

        // One click on the layout button flips the setting and swaps which of the two views is
        // shown.
        shelf.requireView().findViewById(2131296943).performClick();
        assertEquals(!grid, AppSettings2.isEnableGirdLayout());
        assertEquals(grid ? View.VISIBLE : View.GONE, list.getVisibility());
        assertEquals(grid ? View.GONE : View.VISIBLE, gridView.getVisibility());
    }
}
