package app.reader;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sync: the user's data goes up, the local copy is lost, and the download brings it back. */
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
}
