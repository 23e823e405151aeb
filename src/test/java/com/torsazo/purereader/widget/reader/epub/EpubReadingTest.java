/*
 * Opens an imported EPUB in ReaderActivity and plays the page's side of the bridge by hand. Every
 * open goes through BookEditHelper.openBook and a built ReaderActivity. pageFinished makes the
 * reader send onLoadBook, after which the EpubJsImpl registered as "epub" is called the way the
 * page script would call it. Scripts sent to the page are read as javascript: URLs, either the
 * last one loaded or the LOADED list kept by ScriptRecordingWebView. The tests cover chapters,
 * saved places, bookmarks and notes, page turns, load errors, picture menus and the debug log.
 */
package com.torsazo.purereader.widget.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.reader.ReaderActivity;
import com.torsazo.purereader.utils.ui.impl.js.EpubJsImpl;
import com.torsazo.purereader.widget.reader.ReaderFrameView;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.reader.AppSettings2;
import app.reader.BookEditHelper;
import app.reader.BookRecord;
import app.reader.PreferenceStore;
import app.reader.ReaderDataManager;
import app.reader.TestEpub;
import kotlin.Pair;
import kotlin.Unit;

/**
 * ScriptRecordingWebView's static LOADED list collects the URLs loaded into web views; tests clear
 * it just before the step they check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecordingWebView.class)
public class EpubReadingTest {
    /**
     * Each test writes its EPUB here, in a folder removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two chapters; the second label has spaces around it, which the reader is expected to trim to
     * "Chapter Two".
     */
    private static final String TOC = "{\"toc\":[{\"href\":\"text/ch1.xhtml\",\"label\":\"Chapter One\",\"subitems\":[]},"
            + "{\"href\":\"text/ch2.xhtml\",\"label\":\" Chapter Two \",\"subitems\":[]}]}";
    /**
     * A place in the second chapter; LOCATIONS lists two places with CFI as the second, and the
     * reader is expected to save chapter index 1 for it.
     */
    private static final String CFI = "epubcfi(/6/4[c2]!/4/2/1:0)";
    private static final String LOCATIONS = "[\"epubcfi(/6/2[c1]!/4/2/1:0)\",\"" + CFI + "\"]";

    /** An imported book opens on the page, gets its chapter list from the TOC and keeps its place. */
    @Test
    public void importedBookOpensAndKeepsItsPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Pair<BookRecord, String> parsed = BookEditHelper.INSTANCE.parseBookFile(
                TestEpub.write(folder.newFile("small.epub")).getPath());
        BookRecord book = parsed.getFirst();
        // The pair's second value is the message used if parsing gave no record.
        assertNotNull(parsed.getSecond(), book);
        // The OPF path inside the book's unpacked folder, which onLoadBook must receive as a file
        // URL.
        String opf = "file:///" + book.getPath() + "/OEBPS/content.opf";

        ActivityController<ReaderActivity> reader = open(app, book);
        ReaderFrameView frame = ReaderActivity.getReaderView(reader.get());
        WebView web = frame.findViewById(R.id.web_view);
        // The reader first loads the bundled epub.html; the book itself is handed over only once
        // that page has finished.
        assertEquals("file:///android_asset/epub/epub.html", shadowOf(web).getLastLoadedUrl());
        ScriptRecordingWebView.LOADED.clear();
        pageFinished(web);
        assertTrue(ScriptRecordingWebView.LOADED.toString(),
                ScriptRecordingWebView.LOADED.get(0).startsWith("javascript:onLoadBook('" + opf + "','_0','{"));

        EpubJsImpl epub = (EpubJsImpl) shadowOf(web).getJavascriptInterface("epub");
        // The frame stays in its loading state until the page reports onLoadComplete.
        assertTrue(frame.isLoadingNow());
        epub.onLoadComplete(TOC);
        idle();
        assertFalse(frame.isLoadingNow());
        assertEquals(2, frame.getChapters().size());
        assertEquals("Chapter Two", frame.getChapters().get(1).getName());
        ListView chapterList = frame.findViewById(R.id.list_chapter);
        // Picking row 1 sends the href that the TOC gave for that chapter.
        chapterList.performItemClick(null, 1, 1);
        assertEquals("javascript:gotoPageByFilePath('text/ch2.xhtml');", shadowOf(web).getLastLoadedUrl());

        // The current page and the parsed locations are reported; afterwards the place, its
        // chapter index and the locations must all be stored.
        epub.callCurrentPage(CFI, "text/ch2.xhtml", "0.5");
        epub.onParseComplete(LOCATIONS);
        idle();
        assertEquals(CFI, book.getEpubBookBean().getRecentPointer());
        assertEquals(1, book.getEpubBookBean().recentChapterIndex);
        assertEquals(LOCATIONS, BookEditHelper.INSTANCE.getBookCfi(book.getBookId()));
        reader.pause().stop().destroy();

        // The next open hands the saved locations to onLoadBook and goes to the saved page.
        reader = open(app, book);
        web = ReaderActivity.getReaderView(reader.get()).findViewById(R.id.web_view);
        ScriptRecordingWebView.LOADED.clear();
        pageFinished(web);
        // On reopening, the stored locations take the place of "_0".
        assertTrue(ScriptRecordingWebView.LOADED.get(0).startsWith("javascript:onLoadBook('" + opf + "','" + LOCATIONS + "','{"));
        ((EpubJsImpl) shadowOf(web).getJavascriptInterface("epub")).onLoadComplete(TOC);
        idle();
        // After the load completes, the reader moves the page to the saved CFI.
        assertTrue(ScriptRecordingWebView.LOADED.toString(),
                ScriptRecordingWebView.LOADED.contains("javascript:setNowCFI('" + CFI + "');"));
    }

    /** The text menu keeps a bookmark at the page (logged in) that the reader opens at, and a note of the words. */
    @Test
    public void textMenuAddsABookmarkAndANote() throws Exception {
        // The user id and token are set up before opening, since the bookmark below is the
        // logged-in case.
        PreferenceStore.getObject("user_id", "1001");
        PreferenceStore.getObject("user_token", "t0k3n");
        BookRecord book = BookEditHelper.INSTANCE.parseBookFile(
                TestEpub.write(folder.newFile("small.epub")).getPath()).getFirst();
        ActivityController<ReaderActivity> reader = open(RuntimeEnvironment.getApplication(), book);
        EpubWebView web = ReaderActivity.getReaderView(reader.get()).findViewById(R.id.web_view);
        pageFinished(web);
        EpubJsImpl epub = (EpubJsImpl) shadowOf(web).getJavascriptInterface("epub");
        epub.onLoadComplete(TOC);
        epub.callCurrentPage(CFI, "text/ch2.xhtml", "0.5");
        epub.onParseComplete(LOCATIONS);
        idle();

        // The bookmark item first asks the page for its text through callMenuCallback; the page's
        // answer then opens a confirm dialog.
        chooseFromTextMenu(web, "添加书签");
        assertEquals("javascript:callMenuCallback();", shadowOf(web).getLastLoadedUrl());
        epub.callMenuCallback("The second chapter");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_positive).performClick();
        idle();
        assertEquals(1, book.getMarks().size());
        assertEquals(CFI, book.getMarks().get(0).getEpubBookMarks().getCfi());
        // The mark keeps both the CFI and the chapter index 1 derived from LOCATIONS.
        assertEquals(1, book.getMarks().get(0).getEpubBookMarks().getChapterIndex());

        chooseFromTextMenu(web, "存为笔记");
        epub.callMenuCallback("begins here");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_positive).performClick();
        idle();
        assertEquals("begins here", ReaderDataManager.getNotes().get(0).getContent());
        // The note carries the selected words and the book name from the test EPUB.
        assertEquals("Small Book", ReaderDataManager.getNotes().get(0).getBookName());
        // Moving to chapter one makes the last page read differ from the mark, so the reopen below
        // shows which one wins.
        epub.callCurrentPage("epubcfi(/6/2[c1]!/4/2/1:0)", "text/ch1.xhtml", "0.1");
        idle();
        reader.pause().stop().destroy();

        // Opened at the bookmark (not at the last page read), the page is sent to the mark.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing the mark's id, where open passes 0L, makes the reader start at the mark.
        BookEditHelper.INSTANCE.openBook(shelf, book, book.getMarks().get(0).getMarkId());
        reader = Robolectric.buildActivity(ReaderActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
        idle();
        web = ReaderActivity.getReaderView(reader.get()).findViewById(R.id.web_view);
        pageFinished(web);
        ScriptRecordingWebView.LOADED.clear();
        ((EpubJsImpl) shadowOf(web).getJavascriptInterface("epub")).onLoadComplete(TOC);
        idle();
        assertTrue(ScriptRecordingWebView.LOADED.contains("javascript:setNowCFI('" + CFI + "');"));
    }

    /** Every function that the web view calls on the page is defined by the page's script, and every bridge call of the page reaches the bridge. */
    @Test
    public void thePageDefinesEveryFunctionTheReaderCalls() throws Exception {
        BookRecord book = BookEditHelper.INSTANCE.parseBookFile(
                TestEpub.write(folder.newFile("small.epub")).getPath()).getFirst();
        EpubWebView web = ReaderActivity.getReaderView(open(RuntimeEnvironment.getApplication(), book).get())
                .findViewById(R.id.web_view);
        ScriptRecordingWebView.LOADED.clear();
        pageFinished(web);
        // Each JsProxy call below loads one javascript: URL, recorded in LOADED along with those
        // from applyTheme.
        EpubWebView.JsProxy page = web.getJsProxy();
        page.setPadding2(1, 2, 3, 4);
        page.setLineSpace2(5);
        page.setPartSpace2(6);
        page.setFontSize2(18);
        page.setFontColor2("#333333");
        page.setFontBold2(true);
        page.setPageTurnMode2(true);
        page.nextPage2();
        page.prevPage2();
        page.gotoPageByCfi(CFI);
        page.gotoFilePath("text/ch2.xhtml");
        page.gotoProgress2(40);
        page.refreshPage2();
        page.enableAutoRefresh2();
        page.disableAutoRefresh2();
        page.requestMenuCallback(text -> Unit.INSTANCE);
        web.getConfig().applyTheme(CFI);

        String script;
        try (InputStream in = web.getContext().getAssets().open("epub/epub.js")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the function name between "javascript:" and the opening parenthesis.
        Pattern call = Pattern.compile("^javascript:(\\w+)\\(");
        Set<String> names = new TreeSet<>();
        for (String url : ScriptRecordingWebView.LOADED) {
            Matcher m = call.matcher(url);
            if (m.find()) names.add(m.group(1));
        }
        // The number of distinct functions these calls reach; calling a further page function from
        // here changes it.
        assertEquals(names.toString(), 19, names.size());
        for (String name : names) {
            // Each called name must be defined in the bundled epub.js, or the page would fail on
            // that call.
            assertTrue(name, script.contains("function " + name + "("));
        }
        // And every bridge method that the page calls is one of the bridge's @JavascriptInterface methods.
        Set<String> bridge = new TreeSet<>();
        // getMethods also lists public inherited methods, but only those annotated with
        // @JavascriptInterface are kept.
        for (java.lang.reflect.Method method : EpubJsImpl.class.getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) bridge.add(method.getName());
        }
        // Finds each bridge().name( call in the script.
        Matcher called = Pattern.compile("bridge\\(\\)\\.(\\w+)\\(").matcher(script);
        int count = 0;
        while (called.find()) {
            assertTrue(called.group(1), bridge.contains(called.group(1)));
            count++;
        }
        // At least six calls must match, so a pattern that matches nothing cannot pass silently.
        assertTrue(count >= 6);
    }

    /** Taps on the sides and the volume keys turn the page; the progress bar moves to its place. */
    @Test
    public void pagesTurnByTapsAndVolumeKeys() throws Exception {
        BookRecord book = BookEditHelper.INSTANCE.parseBookFile(
                TestEpub.write(folder.newFile("small.epub")).getPath()).getFirst();
        ReaderActivity reader = open(RuntimeEnvironment.getApplication(), book).get();
        EpubReaderView pages = ReaderActivity.getReaderView(reader).findViewById(R.id.epubRvContent);
        pageFinished(pages.webView);
        ((EpubJsImpl) shadowOf(pages.webView).getJavascriptInterface("epub")).onLoadComplete(TOC);
        idle();

        // A tap 10 px from the right edge turns forward, 10 px from the left turns back.
        tap(pages, pages.getWidth() - 10);
        assertEquals("javascript:nextPage();", shadowOf(pages.webView).getLastLoadedUrl());
        tap(pages, 10);
        assertEquals("javascript:prevPage();", shadowOf(pages.webView).getLastLoadedUrl());

        // The progress bar goes to its percentage of the book, the start button to its start.
        IndicatorSeekBar bar = ReaderActivity.getReaderView(reader).findViewById(R.id.BookSeek);
        bar.setProgress(42f);
        // setProgress alone does not fire the stop-tracking callback, so it is called by hand, as
        // a finger lifting would; 42 becomes gotoProgress('42').
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("javascript:gotoProgress('42');", shadowOf(pages.webView).getLastLoadedUrl());
        ReaderActivity.getReaderView(reader).findViewById(R.id.StartPoint).performClick();
        idle();
        assertEquals("javascript:gotoProgress('0');", shadowOf(pages.webView).getLastLoadedUrl());

        AppSettings2.setVolTurnPage(true);
        // 3201: "(音量+)上一页 (音量-)下一页".
        AppSettings2.setVolTurnPageType(3201);
        // With volume turning on and this type, volume down must be consumed and turn forward, and
        // volume up must turn back.
        assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        idle();
        assertEquals("javascript:nextPage();", shadowOf(pages.webView).getLastLoadedUrl());
        assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        idle();
        assertEquals("javascript:prevPage();", shadowOf(pages.webView).getLastLoadedUrl());
    }

    /**
     * A down and an up 10 ms apart at x, half-way down the view.
     */
    private static void tap(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /** A book the page cannot load, a missing book folder and a page that never answers end in the error dialog. */
    @Test
    public void failedLoadsEndInTheErrorDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookRecord book = BookEditHelper.INSTANCE.parseBookFile(
                TestEpub.write(folder.newFile("small.epub")).getPath()).getFirst();

        open(app, book);
        // The page never finishes here, so after 11 s of looper time the reader is expected to
        // give up with the timeout message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertErrorShown("操作超时");

        WebView web = ReaderActivity.getReaderView(open(app, book).get()).findViewById(R.id.web_view);
        pageFinished(web);
        ((EpubJsImpl) shadowOf(web).getJavascriptInterface("epub")).onLoadFailed("书本加载失败：no spine");
        idle();
        // A failure reported by the page is shown with the page's own message.
        assertErrorShown("书本加载失败：no spine");

        File opf = new File(book.getPath(), "OEBPS/content.opf");
        // Without the OPF file the reader reports the book as damaged once the page has loaded.
        assertTrue(opf.delete());
        web = ReaderActivity.getReaderView(open(app, book).get()).findViewById(R.id.web_view);
        pageFinished(web);
        assertErrorShown("书本已损坏");
    }

    /** A long press on a picture of the book offers the large view and saving it to Pictures. */
    @Test
    public void longPressOnAPictureViewsAndSavesIt() throws Exception {
        BookRecord book = BookEditHelper.INSTANCE.parseBookFile(
                TestEpub.write(folder.newFile("small.epub"), true).getPath()).getFirst();
        ActivityController<ReaderActivity> reader = open(RuntimeEnvironment.getApplication(), book);
        EpubWebView web = ReaderActivity.getReaderView(reader.get()).findViewById(R.id.web_view);
        File picture = new File(book.getPath(), "OEBPS/cover.png");
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "file://" + picture.getPath()));
        // A down event precedes the long click, as in a real press, with the hit test already
        // reporting the picture's URL.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));

        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle();
        clickMenuItem("查看大图");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(web).getOnLongClickListener().onLongClick(web);
        idle();
        clickMenuItem("保存图片");
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/cover.png");
        assertTrue(saved.isFile());
        // Saving copies the file under the same name into Pictures, with the same length.
        assertEquals(picture.length(), saved.length());
    }

    /** The book name shows the book's details; in a debug build they lead to the page's console log. */
    @Test
    public void bookInfoLeadsToThePageLog() throws Exception {
        // Marks the app as debuggable, the case in which the details dialog leads to the log.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        BookRecord book = BookEditHelper.INSTANCE.parseBookFile(
                TestEpub.write(folder.newFile("small.epub")).getPath()).getFirst();
        ActivityController<ReaderActivity> reader = open(RuntimeEnvironment.getApplication(), book);
        ReaderFrameView frame = ReaderActivity.getReaderView(reader.get());
        WebView web = frame.findViewById(R.id.web_view);
        pageFinished(web);
        ((EpubJsImpl) shadowOf(web).getJavascriptInterface("epub")).onLoadComplete(TOC);
        idle();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onConsoleMessage("locations counted", 3, "epub.js");
        chrome.onConsoleMessage("TypeError: no section", 12, "epub.js");
        // Three console messages; the log is expected to show the first as I/3 and the second as
        // E/12, and to leave out the ResizeObserver one.
        chrome.onConsoleMessage("ResizeObserver loop limit exceeded", 1, "epub.js");

        frame.findViewById(R.id.BookNameText).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView details = ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_message);
        assertTrue(details.getText().toString(), details.getText().toString().contains("出版社：Test Press"));
        // The negative button of the details dialog is what starts the log screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_negative).performClick();
        idle();

        Intent logScreen = shadowOf(reader.get()).getNextStartedActivity();
        TitleFragmentActivity log = Robolectric.buildActivity(TitleFragmentActivity.class, logScreen).setup().get();
        idle();
        String text = ((TextView) log.findViewById(R.id.fragment_log_text)).getText().toString();
        assertTrue(text, text.contains("I/3: locations counted") && text.contains("E/12: TypeError: no section"));
        assertFalse(text, text.contains("ResizeObserver"));
    }

    /**
     * Finds the menu entry by its text in the latest popup, requires exactly one match, and clicks
     * it.
     */
    private static void clickMenuItem(String text) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        menu.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        idle();
    }

    /**
     * Advances the looper 500 ms so the dialog can appear, then checks that the latest dialog's
     * message contains the text.
     */
    private static void assertErrorShown(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_message);
        assertTrue(message.getText().toString(), message.getText().toString().contains(text));
    }

    private static void chooseFromTextMenu(EpubWebView web, String title) {
        // The reader wraps a do-nothing callback, so any items in the prepared menu come from the
        // reader's wrapper.
        ActionMode.Callback callback = web.wrapActionModeCallback(new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        MenuBuilder menu = new MenuBuilder(web.getContext());
        callback.onPrepareActionMode(null, menu);
        for (int i = 0; i < menu.size(); i++) {
            // The first item with this title is run; if none matches, the test fails with the
            // title named.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performItemAction(menu.getItem(i), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("No " + title + " in the text menu");
    }

    private static ActivityController<ReaderActivity> open(Application app, BookRecord book) {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // 0L opens the book without a bookmark; the bookmark test passes a mark id instead.
        BookEditHelper.INSTANCE.openBook(shelf, book, 0L);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void pageFinished(WebView web) {
        // The web view loads nothing here, so the page-finished callback is invoked by hand with
        // the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private static void idle() {
        // Runs all work queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
