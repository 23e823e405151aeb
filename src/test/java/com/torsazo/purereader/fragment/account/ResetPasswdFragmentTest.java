/*
 * Robolectric test of the change-password screen against a local server. After registering and
 * logging in, the form is filled through raw view ids. A wrong old password must leave the screen
 * open with an error toast. The right old password must finish the screen, and the new password
 * must then work for login.
 */
package com.torsazo.purereader.fragment.account;

import android.widget.EditText;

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

import static org.junit.Assert.assertFalse;

/** Changing the password (user_modify 4017): a wrong old password is refused, the right one changes it. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswdFragmentTest {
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
    public void passwordIsChangedOnlyWithTheOldOne() {
        TitleFragmentActivity reset = ServerRun.open(new ResetPasswdFragment());
        ServerRun.registerAndLogin(server, reset, "reader15", "13800000015");
        // The first id gets the old password. The next two get the new password and its repeat,
        // and the fourth id is the view that submits.
        text(reset, 2131297058, "not-the-old-one");
        text(reset, 2131297059, "changed3");
        text(reset, 2131297060, "changed3");
        reset.findViewById(2131297057).performClick();
        // The refusal shows only as a toast, so the test polls for that exact text.
        ServerRun.waitUntil(() -> "原密码错误".equals(ServerRun.latestToastText()));
        assertFalse(reset.isFinishing());

        // Only the old password is corrected; the new password typed earlier is still in its two
        // fields.
        text(reset, 2131297058, "secret1");
        reset.findViewById(2131297057).performClick();
        ServerRun.waitUntil(reset::isFinishing);
        boolean[] loggedIn = {false};
        // No assert follows this login. Its callback being reached, with the new password, is the
        // whole check.
        AccountManager.INSTANCE.loginWithAccount(ServerRun.open(new LoginFragment()), "reader15", "changed3", () -> {
            loggedIn[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> loggedIn[0]);
    }

    private static void text(TitleFragmentActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
