package app.reader;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sync: the user's data goes up, the local copy is lost, and the download (asked for, or at login with auto sync) brings it back. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerRun.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadThenDownloadBringsTheDataBack() {
        TitleFragmentActivity activity = ServerRun.open(new LoginFragment());
        ServerRun.registerAndLogin(server, activity, "reader3", "13800000003");
        AppSettings2.setNoteDataData("[{\"note\":\"第一章 好句\"}]");
        AppSettings2.setThemeStyleColor("#FF5722");

        Boolean[] uploaded = {null};
        SyncManager.instance.requestSync(activity, (ok, msg) -> {
            uploaded[0] = ok;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> uploaded[0] != null);
        assertTrue(uploaded[0]);

        AppSettings2.setNoteDataData("");
        AppSettings2.setThemeStyleColor("#000000");
        Boolean[] downloaded = {null};
        SyncManager.instance.requestSyncWithCallback(activity, (ok, msg) -> {
            downloaded[0] = ok;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> downloaded[0] != null);
        assertTrue(downloaded[0]);
        assertEquals("[{\"note\":\"第一章 好句\"}]", AppSettings2.getNoteDataData());
        assertEquals("#FF5722", AppSettings2.getThemeStyleColor());
    }

    @Test
    public void loginWithAutoSyncBringsTheDataBack() {
        // The login starts the sync through the main activity, as in the program.
        Robolectric.buildActivity(MainActivity.class).setup();
        TitleFragmentActivity activity = ServerRun.open(new LoginFragment());
        ServerRun.registerAndLogin(server, activity, "reader16", "13800000016");
        boolean[] modified = {false};
        AccountManager.INSTANCE.modifyUser(activity, 4022, "sync_value", "1", () -> {
            modified[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> modified[0]);
        assertTrue(AccountManager.INSTANCE.isUserAutoSync());
        AppSettings2.setNoteDataData("[{\"note\":\"自动同步的笔记\"}]");
        Boolean[] uploaded = {null};
        SyncManager.instance.requestSync(activity, (ok, msg) -> {
            uploaded[0] = ok;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> uploaded[0] != null);

        // As after clearing the app's data and starting again: the local copy is gone and the
        // first sync of the run is still to come; logging in again downloads the data.
        AccountManager.INSTANCE.logout(activity);
        AppSettings2.setNoteDataData("");
        SyncManager.firstSync = true;
        AccountManager.INSTANCE.loginWithAccount(activity, "reader16", "secret1", () -> Unit.INSTANCE);
        ServerRun.waitUntil(() -> AppSettings2.getNoteDataData().contains("自动同步的笔记"));
    }
}
