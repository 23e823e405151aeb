/*
 * Robolectric tests of the reading settings screen, opened offline from settings before each test,
 * with settings forgotten after each. typeRule drives the chapter-rule row through its popup menu
 * and edit dialog. openBook puts a TXT book on the shelf, opens it the way the program does,
 * builds the ReaderActivity from the started intent and lets it load. Together they check that the
 * stored chapter pattern decides how many chapters the reader cuts. The other tests cover picking
 * a preset, restoring the default, refusing empty or unchanged input, and the volume-key page
 * turn.
 */
package com.torsazo.purereader.fragment.lite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.function.Screens;
import com.torsazo.purereader.activity.reader.ReaderActivity;
import com.torsazo.purereader.widget.reader.txt.TxtReaderView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.reader.AppSettings2;
import app.reader.BookEditHelper;
import app.reader.BookRecord;
import app.reader.ReaderDataManager;
import app.reader.ServerRun;
import kotlin.Pair;

import static com.torsazo.purereader.activity.function.Screens.dialog;
import static com.torsazo.purereader.activity.function.Screens.open;
import static com.torsazo.purereader.activity.function.Screens.popup;
import static com.torsazo.purereader.activity.function.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TXT chapter rule: a rule typed by hand is stored and cuts the chapters of a TXT book put on the shelf after it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderProSiteFragmentTest {

    /**
     * Kept from Screens.offline so that openBook can read the intents started on the application.
     */
    private Application app;
    private Activity screen;

    @After
    public void forget() {
        Screens.forgetSettings();
    }

    @Before
    public void openScreen() throws Exception {
        app = Screens.offline();
        screen = open(Screens.settings(), R.id.activity_site_read_site_pro_item);
    }

    /**
     * Opens the chapter-rule row, chooses manual editing in the popup, puts the rule into the
     * dialog's first EditText and taps save. It does not wait, so callers read the result right
     * after.
     */
    private void typeRule(String rule) {
        screen.findViewById(R.id.frg_reader_site_read_chapter_item).performClick();
        tap(popup(), "手动编辑");
        View edit = dialog();
        findEdit(edit).setText(rule);
        tap(edit, "保存");
    }

    @Test
    public void aManualRuleCutsTheChaptersAndABadOneIsRefused() throws Exception {
        // With this pattern, the sample text has three lines that start with Part and a number,
        // which gives three chapters.
        typeRule("^Part \\d+");
        assertEquals("^Part \\d+", AppSettings2.getChapterTXTPatternMatch());
        Activity reader = openBook("parts.txt", "Part 1\nOne.\nPart 2\nTwo.\nPart 3\nThree.\n");
        assertEquals(3, ((TxtReaderView) reader.findViewById(R.id.rvContent)).getReaderView().getChapters().size());
        // The first reader is finished so that the second book opens in a new reader.
        reader.finish();

        // An unbalanced parenthesis cannot compile as a pattern. The test expects the reader, not
        // this dialog, to report it.
        typeRule("(");
        Activity refused = openBook("other.txt", "Part 1\nOne.\n");
        // The reader shows its own toast over the page (for a few seconds).
        assertEquals("章节正则匹配规则有错误", ((TextView) refused.findViewById(R.id.toastLayout)).getText().toString());
        // A pattern that does not compile leaves the book with no chapters at all.
        assertEquals(0, ((TxtReaderView) refused.findViewById(R.id.rvContent)).getReaderView().getChapters().size());
    }

    @Test
    public void aPresetIsPickedByItsNameAndTheDefaultCanBeRestored() {
        View row = screen.findViewById(R.id.frg_reader_site_read_chapter_item);
        row.performClick();
        View menu = popup();
        // Restoring is offered only when the rule is not the default.
        assertNull(Screens.find(menu, "恢复默认"));
        tap(menu, "预置规则");
        // Entry 1 is the preset picked here. Entry 0 goes with the default, as the restore check
        // below shows by expecting its name.
        Pair<String, String> preset = ReaderDataManager.getSettingPairs().get(1);
        tap(popup(), preset.getFirst());
        assertEquals(preset.getSecond(), AppSettings2.getChapterTXTPatternMatch());
        // The row subtitle shows the preset's name after a fixed prefix, not the pattern itself.
        assertEquals("当前：" + preset.getFirst(), subtitle(row));

        row.performClick();
        tap(popup(), "恢复默认");
        assertEquals(ReaderDataManager.getDefaultPathValue(), AppSettings2.getChapterTXTPatternMatch());
        assertEquals("当前：" + ReaderDataManager.getSettingPairs().get(0).getFirst(), subtitle(row));
    }

    @Test
    public void anUnchangedOrEmptyManualRuleIsNotSaved() {
        // The current rule is saved first so that the end of the test can show nothing changed.
        String rule = AppSettings2.getChapterTXTPatternMatch();
        screen.findViewById(R.id.frg_reader_site_read_chapter_item).performClick();
        tap(popup(), "手动编辑");
        View edit = dialog();
        // Saving the untouched text is refused with one toast. Text of only spaces counts as empty
        // and gets another.
        tap(edit, "保存");
        assertEquals("你好像什么也没改", ServerRun.latestToastText());
        findEdit(edit).setText("   ");
        tap(edit, "保存");
        assertEquals("请填写正则文本", ServerRun.latestToastText());
        // The dialog is still shown after both refusals, so the user can keep editing.
        assertTrue(edit.isShown());
        assertEquals(rule, AppSettings2.getChapterTXTPatternMatch());
    }

    @Test
    public void volumeUpTurnsToTheNextPageWhenSoSet() throws Exception {
        // Turning pages by the volume keys is on from the start.
        assertTrue(AppSettings2.isVolTurnPage());
        screen.findViewById(R.id.frg_reader_site_read_vol_page_type_item).performClick();
        tap(popup(), "(音量+)下一页 (音量-)上一页");
        // The chosen option is stored as this number, not as its label.
        assertEquals(3202, AppSettings2.getVolTurnPageType());

        StringBuilder text = new StringBuilder();
        // Four hundred numbered lines make a book long enough to have more than one page.
        for (int i = 1; i <= 400; i++) text.append("这是第").append(i).append("行，一本长书的正文。\n");
        Activity reader = openBook("long.txt", text.toString());
        TxtReaderView txt = reader.findViewById(R.id.rvContent);
        // Only a key-down event is sent; the page turn is expected from it alone.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Twenty rounds of 50 ms real sleep plus 50 ms of looper time give the page turn about a
        // second to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The first element of getCurrentPagePosition must have moved above 0, away from the start
        // of the book.
        assertTrue(txt.getCurrentPagePosition()[0] > 0);
    }

    /**
     * Reads the subtitle text of a settings row.
     */
    private static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.tv_subtitle)).getText().toString();
    }

    /**
     * Puts a TXT book on the shelf and opens it with openBookChecked. Started intents are skipped
     * until one targets ReaderActivity, since other activities may be started first. That intent
     * builds the reader, which then gets about two seconds, 40 rounds of 50 ms, to load.
     */
    private Activity openBook(String name, String text) throws Exception {
        BookRecord record = Screens.putOnShelf(name, text);
        BookEditHelper.INSTANCE.openBookChecked(screen, record);
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().equals(ReaderActivity.class.getName())) started = shadowOf(app).getNextStartedActivity();
        Activity reader = Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return reader;
    }

    /**
     * Depth-first search for the first EditText in a view tree. Returns null when the tree has
     * none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
