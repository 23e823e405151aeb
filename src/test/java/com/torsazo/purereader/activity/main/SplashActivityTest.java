/*
 * Launches SplashActivity with no network and with storage permissions granted, answers the
 * agreement dialog, and checks AppSettings.isReadDisclaimer, the next started activity and whether
 * the splash finishes. The public static helpers tap and find are also used by MainActivityTest.
 * find searches a view tree for a TextView that shows exactly the given text, and tap clicks that
 * view in the latest dialog with the main looper idled before and after.
 */
package com.torsazo.purereader.activity.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.reader.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: the agreement on first run, then the main screen; declining closes the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void offline() {
        app = RuntimeEnvironment.getApplication();
        // Without a network the check goes straight on, so no request leaves the test.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Storage permissions are granted so that no permission step appears in front of the
        // agreement.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the view of the latest dialog that shows the text. */
    public static void tap(String text) {
        // Idles first so that a dialog posted by the step before is shown before the latest one is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text, button);
        button.performClick();
        // Idles again so that the work posted by the click has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        // The search is depth first and returns the first match, or null if none. contentEquals
        // compares the text as any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void acceptingTheAgreementGoesOnToTheMainScreenAndIsNotAskedAgain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        tap("同意");
        assertTrue(AppSettings.isReadDisclaimer());
        // One second of looper time lets the splash move on to the main screen after the agreement
        // is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The dialogs shown so far are counted, so the second launch can be shown to add none once
        // the agreement is stored.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The second launch still starts the next screen, without asking again.
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap("不同意");
        assertFalse(AppSettings.isReadDisclaimer());
        // Declining stores nothing and finishes the splash screen.
        assertTrue(splash.isFinishing());
    }
}
