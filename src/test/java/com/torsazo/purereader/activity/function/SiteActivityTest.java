package com.torsazo.purereader.activity.function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.purereader.R;
import androidx.appcompat.app.AppCompatDelegate;

import com.torsazo.purereader.widget.component.ColorItemView;
import com.torsazo.purereader.widget.theme.FluentSeekBar;

import org.junit.Before;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.reader.AccountManager;
import app.reader.AppSettings2;
import app.reader.ServerRun;
import server.StandInServer;

import static com.torsazo.purereader.activity.function.Screens.dialog;
import static com.torsazo.purereader.activity.function.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: the theme colour, picked from the swatches, is stored and used by the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SiteActivityTest {

    /**
     * JUnit builds a new instance for each test, so this is null unless the test called loggedIn,
     * which is what forget checks before tearing down.
     */
    private StandInServer server;

    @After
    public void forget() {
        if (server != null) {
            AccountManager.INSTANCE.logout(Screens.settings());
            server.stop();
        }
        // Runs whether or not a server was started, so tests that never log in still leave no
        // stored settings behind.
        Screens.forgetSettings();
    }

    @Before
    public void setUp() {
        Screens.offline();
        Screens.forgetSettings();
    }

    @Test
    public void aSwatchBecomesTheThemeColourOfTheNextScreen() throws Exception {
        SiteActivity site = Screens.settings();
        ColorItemView row = site.findViewById(R.id.activity_site_theme_site_item);
        // A plain click on the theme row opens the swatch dialog, which dialog() then returns.
        row.performClick();
        View picker = dialog();
        // The second swatch in the picker; its colour is the value both assertions below expect.
        picker.findViewById(R.id.item_color_picker_dialog_two).performClick();
        // Lets the work posted by the click run, so the stored value and the row's subtitle are
        // updated before they are read.
        Screens.idle();

        // The colour is stored as an #AARRGGBB string with full alpha, and the row subtitle shows
        // that same string after its label.
        assertEquals("#FF31A4FF", AppSettings2.getThemeStyleColor());
        assertEquals("当前颜色：#FF31A4FF", ((TextView) row.findViewById(R.id.item_color_subtitle)).getText().toString());
        // The font-size screen's slider takes the theme colour.
        FontSizeActivity next = (FontSizeActivity) open(site, R.id.activity_site_font_site_item);
        FluentSeekBar bar = next.findViewById(R.id.activity_fs_size_seekbar);
        // The slider's thumb tint holds the colour as the int 0xFF31A4FF, the same value as the
        // stored string #FF31A4FF.
        assertEquals(0xFF31A4FF, bar.getThumbTintList().getDefaultColor());
    }

    @Test
    public void aColourMixedInThePickerBecomesTheThemeColour() {
        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_theme_site_item).performClick();
        // The custom entry replaces the swatch dialog with the mixer, so the next dialog() call
        // returns the mixer rather than the swatches.
        Screens.tap(dialog(), "自定义");
        View picker = dialog();
        List<SeekBar> bars = new ArrayList<>();
        collect(picker, bars);
        // Red, green and blue; the alpha bar is not shown for the theme colour.
        assertEquals(3, bars.size());
        // Each bar's progress is one colour byte: 0x12, 0x34 and 0x56 give red 18, green 52 and
        // blue 86, which with full alpha read back as #FF123456.
        bars.get(0).setProgress(0x12);
        bars.get(1).setProgress(0x34);
        bars.get(2).setProgress(0x56);
        // The colour is stored only when the confirm button is tapped; moving the bars alone is
        // not checked here.
        Screens.tap(picker, "确定");

        assertEquals("#FF123456", AppSettings2.getThemeStyleColor());
        assertEquals("当前颜色：#FF123456", ((TextView) site.findViewById(R.id.item_color_subtitle)).getText().toString());
    }

    /**
     * Walks the view tree depth first and appends each SeekBar in layout order, so the test's red,
     * green, blue indexes follow the order of the bars in the layout.
     */
    private static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) bars.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), bars);
        }
    }

    @Test
    @Config(qualifiers = "night")
    public void followingTheSystemsNightModeDarkensTheNextScreen() throws Exception {
        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_night_theme_item).performClick();
        // A plain click on this row turns on following the system's mode.
        assertTrue(AppSettings2.isSystemNightMode());
        SiteActivity next = Screens.settings();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, next.getDelegate().getLocalNightMode());
    }

    @Test
    public void followingALightSystemKeepsTheNextScreenLight() throws Exception {
        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_night_theme_item).performClick();
        assertTrue(AppSettings2.isSystemNightMode());
        SiteActivity next = Screens.settings();
        // These are the same steps as the test above but without the night qualifier, so the
        // system reads as light and the next screen gets MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, next.getDelegate().getLocalNightMode());
    }

    @Test
    public void inNightModeTheThemeColourCannotBeChanged() {
        // Night mode is set before the screen is built, so the theme row is already locked when it
        // is clicked.
        AppSettings2.setNightMode(true);
        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_theme_site_item).performClick();
        Screens.idle();
        // Robolectric resets its dialog record for each test, so null means the click opened no
        // dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // The colour stays at the value it had after setUp cleared the settings.
        assertEquals("#FF008080", AppSettings2.getThemeStyleColor());
    }

    @Test
    public void theVibrationModeIsPickedByALongPressAndShownNextTime() {
        SiteActivity site = Screens.settings();
        // This row takes a long press, not a click, to open its popup of modes.
        site.findViewById(R.id.activity_site_vib_site_item).performLongClick();
        Screens.tap(Screens.popup(), "关闭");
        // The stored mode is the integer AppSettings2 keeps for the chosen entry, and a freshly
        // built screen shows that entry in the row's subtitle.
        assertEquals(3303, AppSettings2.getVibrationMode());
        assertEquals("当前：关闭", subtitle(Screens.settings(), R.id.activity_site_vib_site_item));
    }

    @Test
    public void theOpenSourceRowAsksForADonation() {
        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_open_source_item).performClick();
        assertNotNull(Screens.find(dialog(), "捐赠支持"));
    }

    /** Logs a new user in on the server stand-in on this machine. */
    private void loggedIn(String name, String phone) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The server is kept in the field so forget can log out and stop it after the test.
        server = ServerRun.start();
        ServerRun.registerAndLogin(server, Screens.settings(), name, phone);
    }

    @Test
    public void theSyncModeIsChangedOnTheServerByALongPress() throws Exception {
        // Each account test registers its own user name and phone number.
        loggedIn("reader12", "13800000012");
        // The new user starts without auto-sync, so the assertions below show that the popup
        // changed it.
        assertFalse(AccountManager.INSTANCE.isUserAutoSync());

        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_account_sync_mode_item).performLongClick();
        Screens.tap(Screens.popup(), "自动同步");
        // The change does not show at once, so waitUntil polls until the row subtitle reads the
        // new mode; then the account flag and a freshly built screen are both checked.
        ServerRun.waitUntil(() -> "当前：自动同步".equals(subtitle(site, R.id.activity_site_account_sync_mode_item)));
        assertTrue(AccountManager.INSTANCE.isUserAutoSync());
        assertEquals("当前：自动同步", subtitle(Screens.settings(), R.id.activity_site_account_sync_mode_item));
    }

    @Test
    public void aManualUploadIsShownAsTheLastSync() throws Exception {
        loggedIn("reader13", "13800000013");
        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_account_manual_last_sync_item).performClick();
        dialog().findViewById(R.id.item_sync_dialog_upload_layout).performClick();
        // The success toast marks the end of the upload, and only then is the row's last-sync
        // subtitle read from the same screen.
        ServerRun.waitUntil(() -> "上传数据成功".equals(ServerRun.latestToastText()));
        assertEquals("最后同步：刚刚", subtitle(site, R.id.activity_site_account_manual_last_sync_item));
    }

    @Test
    public void overwritingFromTheServerBringsTheUploadedColourBackAndOffersARestart() throws Exception {
        loggedIn("reader14", "13800000014");
        // Set before the upload, so the uploaded data carries #FF228B22.
        AppSettings2.setThemeStyleColor("#FF228B22");
        SiteActivity site = Screens.settings();
        site.findViewById(R.id.activity_site_account_manual_last_sync_item).performClick();
        dialog().findViewById(R.id.item_sync_dialog_upload_layout).performClick();
        ServerRun.waitUntil(() -> "上传数据成功".equals(ServerRun.latestToastText()));

        // Changed locally after the upload, so only a download from the server can bring #FF228B22
        // back.
        AppSettings2.setThemeStyleColor("#FF607D8B");
        site.findViewById(R.id.activity_site_account_manual_last_sync_item).performClick();
        dialog().findViewById(R.id.item_sync_dialog_overwrite_layout).performClick();
        // The warning, then the offer to restart once the data is in.
        Screens.tap(dialog(), "是");
        // The download has finished once the restart offer appears, so the stored colour is
        // checked only after that.
        ServerRun.waitUntil(() -> Screens.find(dialog(), "下载数据成功，需要重启应用才能生效，是否立即重启？") != null);
        assertEquals("#FF228B22", AppSettings2.getThemeStyleColor());
        // Accepting the restart finishes the settings screen.
        Screens.tap(dialog(), "是");
        assertTrue(site.isFinishing());
    }

    /**
     * Looks for tv_subtitle only inside the given row, so each row's own subtitle is read and not
     * the first one in the whole screen.
     */
    private static String subtitle(SiteActivity site, int row) {
        return ((TextView) site.findViewById(row).findViewById(R.id.tv_subtitle)).getText().toString();
    }
}
