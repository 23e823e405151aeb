/*
 * Checks when the library tab shows its web page and which URL it loads. login writes a user id
 * and token into PreferenceStore, and the tests set switches in UpdateSettings and AppSettings2.
 * show builds a MainActivity, adds its library fragment to the content view and drains the main
 * looper. The URL the WebView last loaded, and the visibility of the WebView and the placeholder,
 * then show which path the fragment took.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torsazo.purereader.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPageFragmentTest {
    private static final String LIBRARY = "http://127.0.0.1:8765/home/library";

    /** Logged in with the library enabled, the tab loads the library with the user's id and token. */
    @Test
    public void loggedInUserSeesTheLibrary() {
        login("1001", "t0k3n");
        UpdateSettings.setEnableLibrary(true);
        UpdateSettings.setLibraryUrl(LIBRARY);
        AppSettings2.setNightMode(true);
        LibraryPageFragment library = show();
        // The query carries night mode, user id and token in this order: night=true, user_id=1001,
        // token=t0k3n.
        assertEquals(LIBRARY + "?night=true&user_id=1001&token=t0k3n", shadowOf(library.getWebView()).getLastLoadedUrl());

        // Finishing the page makes the fragment call the page's onInitialize function through a
        // javascript: URL whose last argument is 'true', and the WebView then shows.
        shadowOf(library.getWebView()).getWebViewClient().onPageFinished(library.getWebView(), LIBRARY);
        String call = shadowOf(library.getWebView()).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onInitialize('") && call.endsWith("','true');"));
        assertEquals(View.VISIBLE, library.getWebView().getVisibility());
    }

    /** Logged out, or with the library switched off, the placeholder shows instead of the page. */
    @Test
    public void theLibraryNeedsALoginAndTheSwitch() {
        // With _0 as both id and token, the fragment treats the user as logged out and shows the
        // login placeholder.
        login("_0", "_0");
        UpdateSettings.setEnableLibrary(true);
        LibraryPageFragment library = show();
        assertEquals(View.GONE, library.getWebView().getVisibility());
        assertEquals("你的专属图书馆\n登录后更精彩", library.placeholderText.getText().toString());

        login("1001", "t0k3n");
        UpdateSettings.setEnableLibrary(false);
        // refreshContent re-reads the settings on the same fragment, so the switched-off library
        // wins over a valid login.
        library.refreshContent();
        assertEquals(View.VISIBLE, library.placeholderLayout.getVisibility());
        assertEquals(UpdateSettings.getDisableLibraryContent(), library.placeholderText.getText().toString());
    }

    private static void login(String id, String token) {
        // getObject with a second argument stores that value under the key.
        PreferenceStore.getObject("user_id", id);
        PreferenceStore.getObject("user_token", token);
    }

    private static LibraryPageFragment show() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LibraryPageFragment library = main.getLibrary_ft();
        // commitNow attaches the fragment at once. The idle that follows runs what the fragment
        // posted while being created.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }
}
