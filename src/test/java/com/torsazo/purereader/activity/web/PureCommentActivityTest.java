/*
 * Robolectric tests for the comment web page activity. Each test sets login values and night mode,
 * starts the activity through start(), and then drives it. The first test drives it from outside:
 * the download listener, the back key and the dialog button. The second drives it through the
 * JavaScript object that the activity registers under the name client. Both start() and idle()
 * drain the main looper, so whatever the activity posts during setup or after a bridge call has
 * run before the asserts read its state.
 */
package com.torsazo.purereader.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.torsazo.purereader.utils.ui.impl.js.PureJsImpl;

import com.torsazo.purereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.reader.AppSettings2;
import app.reader.PreferenceStore;
import app.reader.UpdateSettings;

@RunWith(RobolectricTestRunner.class)
public class PureCommentActivityTest {
    /**
     * Base address the activity is told to load in the first test. The expected loaded URL is this
     * address followed by the night, user_id and token query parameters.
     */
    private static final String COMMENT = "http://127.0.0.1:8765/home/comment";

    /** The community page loads with the user's id and token; downloads open outside; back asks first. */
    @Test
    public void loggedInUserSeesTheCommunityPage() {
        // These calls come before start(), and the loaded URL is expected to carry exactly these
        // two values.
        PreferenceStore.getObject("user_id", "1001");
        PreferenceStore.getObject("user_token", "t0k3n");
        AppSettings2.setNightMode(false);
        UpdateSettings.setCommentUrl(COMMENT);
        PureCommentActivity page = start();
        assertFalse(page.isFinishing());
        WebView web = page.getWebView();
        // Worked example: the base address plus ?night=false&user_id=1001&token=t0k3n. The
        // parameter order is fixed, and false comes from night mode being turned off above.
        assertEquals(COMMENT + "?night=false&user_id=1001&token=t0k3n", shadowOf(web).getLastLoadedUrl());

        // The shadow returns the download listener that the activity installed. A download is
        // expected to become a VIEW intent for the same URL instead of being handled inside the
        // WebView.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:8765/book.epub", "", "", "application/epub+zip", 10);
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://127.0.0.1:8765/book.epub", out.getDataString());

        // The first back press only brings up a confirmation dialog, so the activity must still be
        // running. Idling first lets the dialog be shown before the latest dialog is looked up.
        page.onBackPressed();
        idle();
        assertFalse(page.isFinishing());
        // Tapping the positive button of that dialog is what finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_positive).performClick();
        assertTrue(page.isFinishing());
    }

    /** The page's bridge hides the status bar and reports it, switches night mode and leaves without asking. */
    @Test
    public void communityBridgeDrivesTheScreen() {
        PreferenceStore.getObject("user_id", "1001");
        PreferenceStore.getObject("user_token", "t0k3n");
        AppSettings2.setNightMode(false);
        PureCommentActivity page = start();
        // The bridge is fetched by the name the activity registered and cast to its concrete type.
        // This lets the test call the same methods the page's script calls.
        PureJsImpl bridge = (PureJsImpl) shadowOf(page.getWebView()).getJavascriptInterface("client");
        // Status comes back as the strings true and false. Before any bridge call, the bar is
        // shown.
        assertEquals("false", bridge.isStatusBarHide());
        bridge.hideStatusBar();
        idle();
        assertEquals("true", bridge.isStatusBarHide());
        assertEquals(View.GONE, page.getStatusBar().getVisibility());

        bridge.changeNightMode();
        // After this call, the next back press finishes the activity at once instead of taking the
        // confirmation path of the first test.
        bridge.setExitWithoutQuestion();
        idle();
        assertTrue(AppSettings2.isNightMode());
        page.onBackPressed();
        idle();
        assertTrue(page.isFinishing());
    }

    /** Without a login the page does not open, and the login prompt is offered. */
    @Test
    public void theCommunityPageNeedsALogin() {
        // With these values in place of a real id and token, the activity finishes during setup
        // and a login prompt dialog is left showing.
        PreferenceStore.getObject("user_id", "_0");
        PreferenceStore.getObject("user_token", "_0");
        PureCommentActivity page = start();
        assertTrue(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the activity with an explicit intent and runs Robolectric's full create-to-resume
     * sequence. It then drains the main looper so that posted page loads and dialogs exist when
     * the caller checks.
     */
    private static PureCommentActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PureCommentActivity.class);
        PureCommentActivity page = Robolectric.buildActivity(PureCommentActivity.class, intent).setup().get();
        idle();
        return page;
    }

    /**
     * Runs the tasks already due on the main looper; tasks posted for a later clock time stay
     * queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
