/*
 * Robolectric test that a privacy option sent to a local server survives a new login. The
 * registered user starts with the option off, and setPrivacyOption reports success through a
 * callback. Logging in again reloads the account from the server, so AccountManager then shows the
 * option on.
 */
package com.torsazo.purereader.fragment.account;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.reader.AccountManager;
import app.reader.ServerRun;
import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A privacy switch (user_modify 4023) is kept by the server and comes back with the next login. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyFragmentTest {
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
    public void privacySwitchIsKeptByTheServer() {
        // The switch reloads the account through the main activity, as in the program.
        Robolectric.buildActivity(MainActivity.class).setup();
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader12", "13800000012");
        // A new user starts with this option off, so the true read at the end can only come from
        // the server.
        assertFalse(AccountManager.INSTANCE.isUserPrvPanel());
        PrivacyFragment privacy = new PrivacyFragment();
        TitleFragmentActivity activity = ServerRun.open(privacy);
        // A Boolean array holding null means no answer has come yet. The wait ends on any answer,
        // true or false, and the assert then checks which one it was.
        Boolean[] result = {null};
        privacy.setPrivacyOption(4023, true, ok -> {
            result[0] = ok;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> result[0] != null);
        assertTrue(result[0]);

        boolean[] loggedIn = {false};
        // Logging in again with the password that registerAndLogin set makes the account state
        // reload from the server.
        AccountManager.INSTANCE.loginWithAccount(activity, "reader12", "secret1", () -> {
            loggedIn[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> loggedIn[0]);
        assertTrue(AccountManager.INSTANCE.isUserPrvPanel());
    }
}
