package com.torsazo.purereader.activity.function;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsazo.purereader.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.reader.AppSettings2;
import app.reader.BookRecord;
import app.reader.ReaderDataManager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the settings screens do as a user: open a row of the settings, tap a text. */
public final class Screens {
    private Screens() {
    }

    /** No network, so no request leaves a test. */
    public static Application offline() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        return app;
    }

    /**
     * Puts back the settings that these tests change. The settings store (the MMKV stand-in keeps
     * one open store per name) and the shelf are static, and outlive one test in this JVM.
     */
    public static void forgetSettings() {
        AppSettings2.setNightMode(false);
        AppSettings2.setSystemNightMode(false);
        AppSettings2.setThemeStyleColor("#FF008080");
        AppSettings2.setAppFontSizeMode(5053);
        AppSettings2.setVibrationMode(3301);
        AppSettings2.setVolTurnPageType(3201);
        AppSettings2.setChapterTXTPatternMatch(ReaderDataManager.getDefaultPathValue());
        AppSettings2.setBookGlobalConfig("");
        ReaderDataManager.initSpacing();
        ReaderDataManager.records.clear();
    }

    public static SiteActivity settings() {
        return Robolectric.buildActivity(SiteActivity.class).setup().get();
    }

    /** Taps a row of the settings and starts the screen it asks for, as Android would. */
    public static Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        return started();
    }

    /** Starts the activity that the program asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity started() throws Exception {
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return shown;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    public static View popup() {
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu", popup);
        return popup.getContentView();
    }

    /** Taps the view under root that shows the text. */
    public static void tap(View root, String text) {
        View found = find(root, text);
        assertNotNull("no " + text, found);
        found.performClick();
        idle();
    }

    public static View find(View view, String text) {
        // Menu labels may be padded with spaces.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            // A menu item's label sits inside the clickable row.
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.isClickable() ? target : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Puts a TXT book on the shelf as a file manager's "open with" does, and gives its record. */
    public static BookRecord putOnShelf(String name, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File book = new File(app.getCacheDir(), name);
        Files.write(book.toPath(), text.getBytes(StandardCharsets.UTF_8));
        int count = ReaderDataManager.records.size() + 1;
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("function", "book_path").putExtra("book_path", book.getPath())).setup();
        tap(dialog(), "确定");
        for (int i = 0; i < 100 && ReaderDataManager.records.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The shelf names a book by its file name in capitals.
        for (BookRecord each : ReaderDataManager.records) {
            if (each.getName().equals(name.replace(".txt", "").toUpperCase())) return each;
        }
        throw new AssertionError(name + " is not on the shelf");
    }
}
