/*
 * Opens PureBrowserActivity through NavigatorKt.openBrowser from a plain caller activity and
 * drives the WebView's client callbacks by hand through ShadowWebView, since Robolectric's WebView
 * loads no page. The tests check the URL that is loaded, the scripts run at page start and finish,
 * where links and errors go, the JavaScript confirm dialog, back navigation, and the "client"
 * JavaScript bridge. open builds the browser from the intent the caller started and idles the main
 * looper, so every test begins on a set-up screen.
 */
package com.torsazo.purereader.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.reader.AppSettings2;
import app.reader.PreferenceStore;
import app.reader.ReaderDataManager;
import com.torsazo.purereader.utils.ui.impl.js.ClientJsImpl;
import app.reader.NavigatorKt;
import app.reader.ViewIds;
import app.reader.WebHelper;

@RunWith(RobolectricTestRunner.class)
public class PureBrowserActivityTest {
    /**
     * A loopback address; nothing is fetched, because the shadow WebView only records the URL it
     * is given.
     */
    private static final String PAGE = "http://127.0.0.1:8765/help/page";

    /** openBrowser shows the page with the night flag, the expand script and onInitialize. */
    @Test
    public void openBrowserLoadsThePageWithTheNightFlag() {
        // Night mode is read when the page is loaded, so it is set before the browser opens.
        AppSettings2.setNightMode(true);
        PureBrowserActivity browser = open("Help", PAGE + "?lang=en");
        WebView web = PureBrowserActivity.getWeb(browser);
        ShadowWebView shadow = shadowOf(web);
        // The URL already has a query, so the night flag is joined with '&'; without a query it
        // gets '?', as the next test shows.
        assertEquals(PAGE + "?lang=en&night=true", shadow.getLastLoadedUrl());
        assertEquals("Help", browser.titleText.getText().toString());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        String expand = WebHelper.readAssetScript("libs/expand");
        // The script must not be empty, or the equality below would pass without any script being
        // run.
        assertFalse(expand.isEmpty());
        assertEquals(expand, shadow.getLastEvaluatedJavascript());
        client.onPageFinished(web, PAGE);
        // onInitialize is run by loading a javascript: URL, which is why it shows up as the last
        // loaded URL.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:onInitialize('"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, browser.findCachedView(ViewIds.activity_web_fail_panel).getVisibility());
    }

    /** Other schemes go out by ACTION_VIEW; a page outside the allowed range closes the browser; SSL errors cancel. */
    @Test
    public void onlyAllowedAddressesLoadInTheBrowser() {
        AppSettings2.setNightMode(false);
        PureBrowserActivity browser = open("Help", PAGE);
        WebView web = PureBrowserActivity.getWeb(browser);
        assertEquals(PAGE + "?night=false", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An https address inside the allowed range returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.reader.example/help/protocol"));
        // A tel: address returns true, and the browser hands it to the system as an ACTION_VIEW
        // intent with the same data.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent out = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tel:10086", out.getDataString());

        final boolean[] cancelled = {false};
        // The handler only records that cancel was called, so the flag shows that the client
        // cancels the load rather than going on.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        // Finishing on an address outside the allowed range closes the browser.
        client.onPageFinished(web, "intent://scan/#Intent;scheme=zxing;end");
        assertTrue(browser.isFinishing());
    }

    /** A failed load shows the fail panel and retry reloads; confirm() becomes a dialog; back walks the history. */
    @Test
    public void failedPageOffersRetryAndBackWalksHistory() {
        PureBrowserActivity browser = open("Help", PAGE);
        WebView web = PureBrowserActivity.getWeb(browser);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        // -2 is WebViewClient's host-lookup error code, matching the description passed with it.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        // Because the error came between start and finish, finishing shows the fail panel and
        // hides the WebView.
        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, browser.findCachedView(ViewIds.activity_web_fail_panel).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        browser.findCachedView(ViewIds.activity_web_retry).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        final boolean[] confirmed = {false};
        // The JsResult's receiver records the answer, so a click on the positive button must
        // confirm it with true.
        JsResult result = new JsResult(answered -> confirmed[0] = answered.getResult());
        // true means the chrome client handles the confirm itself, showing it as a dialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, PAGE, "Leave?", result));
        idle();
        ShadowDialog.getLatestDialog().findViewById(com.torsazo.purereader.R.id.purple_dialog_normal_positive).performClick();
        assertTrue(confirmed[0]);

        // With history behind it, back goes back one page in the WebView and leaves the browser
        // open.
        shadowOf(web).setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
    }

    /** The page's "client" bridge answers from the account, and copyNote keeps the text as a note. */
    @Test
    public void clientBridgeAnswersFromTheProgramsState() {
        // These are called before the browser opens, with the id and token the bridge is then
        // expected to return.
        PreferenceStore.getObject("user_id", "1001");
        PreferenceStore.getObject("user_token", "t0k3n");
        PureBrowserActivity browser = open("Help", PAGE);
        // The bridge is registered on the WebView under the name "client".
        ClientJsImpl client = (ClientJsImpl) shadowOf(PureBrowserActivity.getWeb(browser)).getJavascriptInterface("client");
        assertEquals("true", client.isLogin());
        assertEquals("1001", client.getUserId());
        assertEquals("t0k3n", client.getToken());
        client.copyNote("Help", "a line worth keeping");
        // The main looper runs before the notes are read, so the note is in place.
        idle();
        assertEquals("a line worth keeping", ReaderDataManager.getNotes().get(0).getContent());
    }

    private static PureBrowserActivity open(String title, String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigatorKt.openBrowser(caller, title, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PureBrowserActivity browser = Robolectric.buildActivity(PureBrowserActivity.class, intent).setup().get();
        // Idling lets the work posted during setup run, such as the first load, before the test
        // looks at it.
        idle();
        return browser;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
