/*
 * Robolectric test of the find-account screen, with a local server per test. The user is
 * registered, logged in and then logged out. The test types the phone number, asks for a code, and
 * reads back the code the server recorded as sent. It types that code with the new password twice.
 * The screen finishing marks success, and a fresh login with the new password confirms it.
 */
package com.torsazo.purereader.fragment.account;

import android.widget.EditText;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.AccountManager;
import app.reader.ServerRun;
import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertTrue;

/** Finding the account by SMS: a new password is set with the code sent to the phone, and it logs in. */
@RunWith(RobolectricTestRunner.class)
public class FindAccountFragmentTest {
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
    public void newPasswordSetWithTheSmsCodeLogsIn() {
        TitleFragmentActivity find = ServerRun.open(new FindAccountFragment());
        ServerRun.registerAndLogin(server, find, "reader11", "13800000011");
        // The user is logged out first, so the login at the end must go through the server with
        // the password set here.
        AccountManager.INSTANCE.logout(find);
        text(find, R.id.fragment_find_account_phone, "13800000011");
        find.findViewById(R.id.fragment_find_account_send).performClick();
        // Sending is asynchronous. The server records the code per phone number, and the test
        // waits until one exists for this number.
        ServerRun.waitUntil(() -> server.smsCodeSentTo("13800000011") != null);
        text(find, R.id.fragment_find_account_code, server.smsCodeSentTo("13800000011"));
        text(find, R.id.fragment_find_account_password, "another2");
        text(find, R.id.fragment_find_account_confirm, "another2");
        find.findViewById(R.id.fragment_find_account_submit).performClick();
        // The screen finishing is the sign that the server accepted the code and the new password.
        ServerRun.waitUntil(find::isFinishing);

        boolean[] loggedIn = {false};
        AccountManager.INSTANCE.loginWithAccount(ServerRun.open(new LoginFragment()), "reader11", "another2", () -> {
            loggedIn[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> loggedIn[0]);
        // isUserLoggedIn is true again only because the new password worked; the logout above had
        // cleared it.
        assertTrue(AccountManager.INSTANCE.isUserLoggedIn());
    }

    /**
     * Sets an EditText's text by view id. The cast fails if that id is not an EditText in the
     * activity.
     */
    private static void text(TitleFragmentActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
