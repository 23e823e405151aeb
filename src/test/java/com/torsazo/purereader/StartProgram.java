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
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as Android does it: Robolectric creates the Application that the
 * manifest names; this starts the activity that the manifest marks MAIN/LAUNCHER (or the one that
 * takes -Dstart.action / -Dstart.data), follows the activities that it starts, lets the main loop
 * run for -Dstart.seconds, saves a picture of the screen and prints which activity is showing.
 * Not part of the test run: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        Activity shown = launch(found.get(0).activityInfo.name, intent);
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = launch(next.getComponent().getClassName(), next);
            }
        }
        File picture = new File(System.getProperty("start.picture", "target/screen.png")).getAbsoluteFile();
        savePicture(shown, picture);
        System.out.println("Showing: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        System.out.println("Picture: " + picture);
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
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
