/*
 * Robolectric tests of the about screen, opened from the settings screen through the Screens
 * helpers. The first test writes a JSON state file, starts a local server on it and puts its
 * address under the server_url preference. The update row and the update dialog then reflect the
 * settings in that file. The other two tests run through Screens.offline and only fake the package
 * manager where needed. The @After method clears the settings and stops any server a test started,
 * so no test sees another's settings or server.
 */
package com.torsazo.purereader.fragment.about;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.function.Screens;
import com.torsazo.purereader.activity.web.PureBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.reader.PreferenceStore;
import app.reader.ServerRun;
import server.StandInServer;

import static com.torsazo.purereader.activity.function.Screens.dialog;
import static com.torsazo.purereader.activity.function.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The about screen: the installed version, and the server's answer to the update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private StandInServer server;

    @After
    public void stop() {
        Screens.forgetSettings();
        if (server != null) server.stop();
    }

    @Test
    public void showsTheVersionAndANewerOneFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File state = new File(app.getCacheDir(), "server.json");
        // The settings block makes the server announce version 2.0 with a note and a download
        // link. The installed version is expected to be older, so the row shows the new-version
        // text.
        Files.write(state.toPath(), "{\"settings\":{\"latestVersion\":\"2.0\",\"latestVersionInfo\":\"更快的翻页\",\"downloadUrl\":\"http://127.0.0.1/pure.apk\"}}".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(0, state);
        PreferenceStore.getObject("server_url", server.baseUrl());

        Activity about = open(Screens.settings(), R.id.activity_site_about_item);
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The expected form is V, then the version name, then the version code in parentheses. For
        // example, name 1.5 and code 15 give V1.5(15).
        assertEquals("V" + installed.versionName + "(" + installed.versionCode + ")",
                ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());

        TextView update = about.findViewById(R.id.about_update_item).findViewById(R.id.tv_subtitle);
        // The update check runs in the background when the screen opens, so the test waits for the
        // row subtitle to change instead of reading it at once.
        ServerRun.waitUntil(() -> "有新版本可用".equals(update.getText().toString()));
        // Tapped, the check is asked again and the answer is offered as a dialog.
        about.findViewById(R.id.about_update_item).performClick();
        ServerRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Both the dialog title and the note taken from the state file must appear somewhere in
        // the dialog's views.
        assertNotNull(Screens.find(dialog(), "发现新版本"));
        assertNotNull(Screens.find(dialog(), "更快的翻页"));
    }

    @Test
    public void thePrivacyPolicyOpensInTheProgramsBrowser() throws Exception {
        Screens.offline();
        Activity about = open(Screens.settings(), R.id.activity_site_about_item);
        about.findViewById(R.id.about_privacy_item).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(PureBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The policy opens in the program's own browser activity, with its title and address
        // passed as extras, not through a VIEW intent to another app.
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertEquals("https://www.reader.example/help/disclaimer", page.getStringExtra("url"));
    }

    @Test
    public void withoutTheStoreAppTheContactGoesToItsWebsite() throws Exception {
        Application app = Screens.offline();
        Activity about = open(Screens.settings(), R.id.activity_site_about_item);
        // A phone with a browser and without the app store app.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.coolapk.com"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Only this VIEW intent on the website address resolves, and it resolves to a made-up
        // browser package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        about.findViewById(R.id.about_contact_item).performClick();
        // The contact dialog's store entry is tapped. Because the store app cannot be started, it
        // is expected to toast and fall back to the website.
        dialog().findViewById(R.id.about_coolapk_click).performClick();
        Screens.idle();
        assertEquals("你没有安装酷安？这就去下载一个~", ServerRun.latestToastText());
        // The fallback intent carries the website address as its data.
        assertEquals("http://www.coolapk.com", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
