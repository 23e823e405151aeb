/*
 * Runs NetworkReceiver's app_info check against the local server that ServerRun starts. check
 * registers a TitleFragmentActivity showing a LoginFragment with NetworkReceiver, starts
 * checkNetworkAvailable and waits until its callback fires, returning the result it was handed.
 * One test also reads the settings the reply stored in UpdateSettings. Another removes the mobile
 * network and waits on the callback set through setNetworkCallback. A third starts the server from
 * a state file holding a blocked message and expects false plus a dialog showing that text. Each
 * test assigns server, and stopServer shuts it down afterwards.
 */
package app.reader;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** app_info on connectivity: the server's settings reach UpdateSettings; a blocked app gets the server's message. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {
    /**
     * Assigned inside each test, since the blocked test starts its server differently. stopServer
     * needs it set.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void appInfoBringsTheWishTags() throws Exception {
        server = ServerRun.start();
        assertEquals(Boolean.TRUE, check());
        // The server, started with no state file, answers with four wish tags, and the first has
        // the name asserted.
        assertEquals(4, UpdateSettings.getWishListTags().size());
        assertEquals("功能", UpdateSettings.getWishListTags().get(0).name);
    }

    /** A device without a mobile radio (a Wi-Fi-only tablet) still gets the start's check result. */
    @Test
    public void aDeviceWithoutMobileNetworkStillGetsTheResult() throws Exception {
        server = ServerRun.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network's info makes the device one without a mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        NetworkReceiver.Companion.registerActivity(ServerRun.open(new LoginFragment()));
        Boolean[] result = {null};
        // No check is called here. The test only waits until the callback registered through
        // setNetworkCallback is handed a result.
        NetworkReceiver.Companion.setNetworkCallback(ok -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> result[0] != null);
        assertEquals(Boolean.TRUE, result[0]);
    }

    @Test
    public void blockedAppShowsTheServersMessage() throws Exception {
        File state = File.createTempFile("server-state", ".json");
        // A server state whose settings hold blockedMessage, which makes the app_info reply block
        // the app.
        Files.write(state.toPath(), "{\"settings\":{\"blockedMessage\":\"此版本已停用，请更新\"}}".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port. ServerRun.start is not used here, so server_url
        // is pointed at this server by hand on the next line.
        server = StandInServer.start(0, state);
        PreferenceStore.getObject("server_url", server.baseUrl());
        assertEquals(Boolean.FALSE, check());
        // The message is searched for in all the text of the latest dialog's views, since it may
        // appear among other text.
        ServerRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ServerRun.textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此版本已停用，请更新"));
    }

    /**
     * Returns whatever the check handed its callback. waitUntil fails the test if no answer comes
     * within 15 seconds.
     */
    private static Boolean check() {
        NetworkReceiver.Companion.registerActivity(ServerRun.open(new LoginFragment()));
        Boolean[] result = {null};
        NetworkReceiver.Companion.checkNetworkAvailable(ok -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> result[0] != null);
        return result[0];
    }
}
