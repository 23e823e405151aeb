package com.torsazo.purereader;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import nl.joery.animatedbottombar.AnimatedBottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as Android does it: Robolectric creates the Application that the
 * manifest names; this starts the activity that the manifest marks MAIN/LAUNCHER (or the one that
 * takes -Dstart.action / -Dstart.data), follows the activities that it starts (back to the one under
 * it when it finishes), lets the main loop run for -Dstart.seconds, saves a picture of the screen
 * and prints which activity is showing. What a user does on the way is given by -Dstart.tap (the
 * texts of the buttons to tap, in order, or HINT=TEXT to type into a field);
 * a permission request is answered as a user who allows it. -Dstart.again starts the launcher once
 * more afterwards, in the same process, as a user who comes back to the app.
 * Not part of the test run: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As on a phone, the shared storage is /sdcard, where the program and the README put books.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        Intent intent;
        String action = System.getProperty("start.action", "");
        String data = System.getProperty("start.data", "");
        if (action.isEmpty() && data.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(action.isEmpty() ? Intent.ACTION_VIEW : action);
            if (!data.isEmpty()) {
                Uri uri = data.contains(":") ? Uri.parse(data) : Uri.fromFile(new File(data).getAbsoluteFile());
                intent.setDataAndType(uri, System.getProperty("start.type", null));
            }
            intent.setPackage(app.getPackageName());
        }
        if (intent == null) {
            throw new IllegalStateException("The manifest marks no MAIN/LAUNCHER activity");
        }
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("No activity of the manifest takes " + intent);
        }
        Activity shown = run(app, launch(found.get(0).activityInfo.name, intent));
        if (Boolean.getBoolean("start.again")) {
            shown.finish();
            System.out.println("Starting again");
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            shown = run(app, launch(launcher.getComponent().getClassName(), launcher));
        }
        File picture = new File(System.getProperty("start.picture", "target/screen.png")).getAbsoluteFile();
        savePicture(shown, picture);
        System.out.println("Showing: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        System.out.println("Picture: " + picture);
    }

    private static ShadowActivity.PermissionsRequest answered;
    private static Dialog seenDialog;
    private static PopupWindow seenPopup;

    /** Runs the main loop for -Dstart.seconds, tapping, allowing and following started activities. */
    private static Activity run(Application app, Activity shown) {
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.tap", "").split(",")));
        taps.removeIf(String::isEmpty);
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        String toast = null;
        List<Activity> below = new ArrayList<>();
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            // Background work (files, network) runs in real time while the main loop's clock moves.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String shownToast = ShadowToast.getTextOfLatestToast();
            if (shownToast != null && !shownToast.equals(toast)) {
                System.out.println("Toast: " + (toast = shownToast));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
                seenDialog = dialog;
                List<String> texts = new ArrayList<>();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("Dialog: " + String.join(" | ", texts));
            }
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (popup != null && popup != seenPopup && popup.isShowing()) {
                seenPopup = popup;
                List<String> texts = new ArrayList<>();
                collectTexts(popup.getContentView(), texts);
                System.out.println("Menu: " + String.join(" | ", texts));
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(shown).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                shown.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                System.out.println("Allowed: " + String.join(", ", asked.requestedPermissions));
            }
            if (!taps.isEmpty() && tap(shown, taps.get(0))) {
                System.out.println("Tapped: " + taps.remove(0));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                below.add(shown);
                shown = launch(next.getComponent().getClassName(), next);
            }
            // A finished activity uncovers the one it was started from, as on a phone.
            while (shown.isFinishing() && !below.isEmpty()) shown = below.remove(below.size() - 1);
        }
        return shown;
    }

    /**
     * Taps the shown view whose text is the given one: in the latest menu or dialog, else in the
     * activity. "@X:Y" is a finger on the screen at fractions X and Y of its width and height;
     * "@back" is the back key and "@long:TEXT" a long press on the text.
     */
    private static boolean tap(Activity activity, String text) {
        View screen = activity.getWindow().getDecorView();
        if (text.equals("@back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        if (text.startsWith("@long:")) {
            View held = find(screen, text.substring(6));
            while (held != null && !held.isLongClickable()) held = held.getParent() instanceof View ? (View) held.getParent() : null;
            return held != null && held.performLongClick();
        }
        if (text.startsWith("@")) {
            String[] at = text.substring(1).split(":");
            return touch(screen, screen.getWidth() * Float.parseFloat(at[0]), screen.getHeight() * Float.parseFloat(at[1]));
        }
        // "HINT=TEXT" types TEXT into the field that shows HINT, as a user fills in a form.
        String typed = text.contains("=") ? text.substring(text.indexOf('=') + 1) : null;
        if (typed != null) text = text.substring(0, text.indexOf('='));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View found = popup != null && popup.isShowing() ? find(popup.getContentView(), text) : null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (found == null && dialog != null && dialog.isShowing()) found = find(dialog.getWindow().getDecorView(), text);
        if (found == null) found = find(activity.getWindow().getDecorView(), text);
        if (typed != null && found instanceof TextView) {
            ((TextView) found).setText(typed);
            return true;
        }
        // The bottom bar draws its tab titles itself: a finger on a title selects that tab.
        AnimatedBottomBar bar = found == null ? findBar(activity.getWindow().getDecorView()) : null;
        if (bar != null) {
            for (AnimatedBottomBar.Tab tab : bar.getTabs()) {
                if (text.equals(tab.getTitle())) {
                    bar.selectTab(tab, true);
                    return true;
                }
            }
        }
        // A finger on the text reaches the first view around it that takes clicks.
        for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            // A check box toggles with no listener of its own.
            if (view.isClickable()) return view.performClick() || view instanceof Checkable;
        }
        // A text that nothing takes a tap on gets the finger's touch, for a screen that reads touches itself.
        View plain = found == null ? find(screen, text, false) : null;
        if (plain == null) return false;
        int[] at = new int[2];
        plain.getLocationInWindow(at);
        return touch(screen, at[0] + plain.getWidth() / 2f, at[1] + plain.getHeight() / 2f);
    }

    private static boolean touch(View screen, float x, float y) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /** A text that nothing around takes a tap on (a title) is passed over for the next one. */
    private static boolean takesTap(View view) {
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable() || view.getParent() instanceof AdapterView) return true;
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static AnimatedBottomBar findBar(View view) {
        if (view instanceof AnimatedBottomBar) return (AnimatedBottomBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AnimatedBottomBar found = findBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        return find(view, text, true);
    }

    private static View find(View view, String text, boolean taking) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.equals(String.valueOf(((TextView) view).getHint()))) && (!taking || takesTap(view))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, taking);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(String className, Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(className + " is not in the build yet: see the README's list of files left out");
        }
        System.out.println("Starting: " + className + " " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void savePicture(Activity activity, File file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        int width = Math.max(screen.getWidth(), 1), height = Math.max(screen.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View menu = popup.getContentView().getRootView();
            canvas.save();
            canvas.translate(width - menu.getWidth(), 0);
            menu.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
