/*
 * Drives the reader settings screen and checks that each change made in its dialogs reaches the
 * stored configuration. Both a ReaderConfig built over a new BookRecord and a new BookRecord's own
 * config read that stored configuration. Every test starts with Screens.offline and the settings
 * list's read-site item open. Dialogs and popups are reached through the Screens helpers and
 * driven by tapping their labelled buttons. drag sends a real touch sequence, so the seek bar's
 * own listeners store the value rather than the test setting it.
 */
package com.torsazo.purereader.fragment.lite;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.function.Screens;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BookRecord;
import app.reader.ReaderConfig;

import static com.torsazo.purereader.activity.function.Screens.dialog;
import static com.torsazo.purereader.activity.function.Screens.open;
import static com.torsazo.purereader.activity.function.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reader's global settings: what is set here is stored and read by a book that the reader opens. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSiteFragmentTest {

    private Activity screen;

    @After
    public void forget() {
        // Runs after every test; without it a size of 26 or 30 set here would be what the next
        // test's fresh BookRecord starts from.
        Screens.forgetSettings();
    }

    @Before
    public void openScreen() throws Exception {
        Screens.offline();
        // Opens the settings list and then the item with this id, so screen is the reading
        // settings screen the tests click through.
        screen = open(Screens.settings(), R.id.activity_site_read_site_page_item);
    }

    @Test
    public void aTextSizeIsStoredAndUsedForBooks() {
        screen.findViewById(R.id.item_text_size).performClick();
        View sizeDialog = dialog();
        IndicatorSeekBar bar = sizeDialog.findViewById(R.id.progress_text_size);
        // Setting the bar's progress updates the dialog's current-size label at once, before the
        // finish button is tapped.
        bar.setProgress(26f);
        assertEquals("当前大小 - 26px", ((TextView) sizeDialog.findViewById(R.id.text_current)).getText().toString());
        // The stored values below are read only after the dialog's finish button is tapped.
        tap(sizeDialog, "完成");

        // A book reads the global size; a book added later starts from the stored one.
        assertEquals(26, new ReaderConfig(new BookRecord()).getTextSize());
        assertEquals(26, new BookRecord().getConfig().getTextSize());
        // The settings row's summary is searched by its text anywhere in the window, so a change
        // of row layout does not matter.
        assertTrue(Screens.find(screen.getWindow().getDecorView(), "当前值：26px") != null);
    }

    @Test
    public void aDraggedMarginIsStoredAndTheDefaultPutsAllBackTo25() {
        screen.findViewById(R.id.item_page_margin).performClick();
        View marginDialog = dialog();
        // The top bar is dragged, not set, so the stored value comes from the bar's touch
        // handling; the test knows only that it ends above 25, not the exact number.
        drag(marginDialog.findViewById(R.id.top_progress));
        int dragged = new BookRecord().getConfig().getPaddingTop();
        assertTrue("stored top margin " + dragged, dragged > 25);
        // The tip beside the bar shows the stored number with a px suffix, so a stored 40 must
        // read "40px".
        assertEquals(dragged + "px", ((TextView) marginDialog.findViewById(R.id.top_tip)).getText().toString());

        // The default button must reset all four margins, including the three that were never
        // dragged.
        tap(marginDialog, "默认值");
        ReaderConfig book = new ReaderConfig(new BookRecord());
        assertEquals(25, book.getPaddingTop());
        assertEquals(25, book.getPaddingBottom());
        assertEquals(25, book.getPaddingLeft());
        assertEquals(25, book.getPaddingRight());
    }

    @Test
    public void resettingPutsTheDefaultsBackAndReopensTheScreen() throws Exception {
        screen.findViewById(R.id.item_text_size).performClick();
        View sizeDialog = dialog();
        ((IndicatorSeekBar) sizeDialog.findViewById(R.id.progress_text_size)).setProgress(30f);
        tap(sizeDialog, "完成");

        // The title bar's reset action.
        ((ViewGroup) screen.findViewById(R.id.activity_base_title_right_button)).getChildAt(0).performClick();
        tap(dialog(), "确定");
        assertEquals(20, new ReaderConfig(new BookRecord()).getTextSize());
        assertEquals(20, new BookRecord().getConfig().getTextSize());
        // Reset finishes the current activity and starts a new one, so the row text is looked up
        // on the reopened activity from Screens.started, not on screen.
        assertTrue(screen.isFinishing());
        Activity reopened = Screens.started();
        assertTrue(Screens.find(reopened.getWindow().getDecorView(), "当前值：20px") != null);
    }

    @Test
    public void aPresetPaperBecomesTheBackgroundOfBooks() {
        screen.findViewById(R.id.item_background_style).performClick();
        // After this popup choice the colour row must be visible, and it is the way into the
        // preset dialog.
        tap(Screens.popup(), "使用自定义背景");
        View colourRow = screen.findViewById(R.id.item_background_color);
        assertTrue(colourRow.isShown());
        colourRow.performClick();
        dialog().findViewById(R.id.button_preset_style).performClick();
        dialog().findViewById(R.id.preset_style2).performClick();
        // Lets the main looper run the work queued by the preset click before anything is read
        // back.
        Screens.idle();

        ReaderConfig book = new ReaderConfig(new BookRecord());
        assertTrue(book.isUseCustomBackground());
        assertTrue(book.hasBackgroundImage());
        String stored = new BookRecord().getConfig().getBackgroundPicPath();
        // The stored path must name a non-empty file, so the preset has to be written out as an
        // image, not only referenced.
        assertTrue(stored, new java.io.File(stored).length() > 0);
        // 16 is the background alpha this test expects once a preset paper is chosen.
        assertEquals(16, book.getBackgroundColorAlpha());
    }

    @Test
    public void autoTurnShowsItsTimeWhichADragStores() {
        View timeRow = screen.findViewById(R.id.item_auto_turn_time);
        // The time row stays hidden until auto turn is switched on.
        assertFalse(timeRow.isShown());
        screen.findViewById(R.id.item_auto_turn_page).performClick();
        assertTrue(timeRow.isShown());
        assertTrue(new ReaderConfig(new BookRecord()).isAutoScroll());

        timeRow.performClick();
        drag(dialog().findViewById(R.id.progress_auto_turn_time));
        long stored = new BookRecord().getConfig().getAutoTurnPageTime();
        // Dragging to the right end must give more than 30 seconds; the exact count depends on the
        // bar's range.
        assertTrue("stored " + stored, stored > 30);
        assertTrue(Screens.find(screen.getWindow().getDecorView(), "当前：" + stored + "秒") != null);
    }

    /** A finger put on the bar and moved to its right end. */
    private static void drag(SeekBar bar) {
        // A width of 0 means the bar was never laid out, and the touches below would land nowhere.
        assertTrue("not laid out", bar.getWidth() > 0);
        // Both ends sit one pixel inside the padding so they fall on the track; with width 300 and
        // padding 10, from is 11, the middle move is at 150 and to is 289, all at half the height.
        float y = bar.getHeight() / 2f, from = bar.getPaddingLeft() + 1, to = bar.getWidth() - bar.getPaddingRight() - 1;
        // All four events share t as their down time and are spaced 50 ms apart, the way a real
        // drag reports them.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
        // Runs whatever the bar's listeners posted to the main looper, so the stored value is in
        // place when the caller reads it.
        Screens.idle();
    }
}
