/*
 * Drives the account screens under Robolectric against a local server that is started before each
 * test and stopped after it. Each test fills the real fragments' EditTexts through findViewById
 * and clicks their buttons, then polls with ServerRun.waitUntil until the activity finishes, an
 * SMS code is recorded, or a toast appears, and finally checks the state of the
 * AccountManager.INSTANCE singleton. Most tests first go through ServerRun.registerAndLogin and
 * then log out, so the flow under test starts from a known, existing account.
 */
package app.reader;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.main.MainActivity;
import com.torsazo.purereader.fragment.account.LoginFragment;
import com.torsazo.purereader.fragment.account.LoginPhoneFragment;
import com.torsazo.purereader.fragment.account.RegisterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register with the SMS code, log in and out, a wrong password, login by SMS code, the daily sign-in and no loading dialog left by a fast reply, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * Set in startServer and stopped in stopServer; tests also read the SMS codes it records from
     * it.
     */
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
    public void registerWithSmsCodeThenLoginAndLogout() {
        TitleFragmentActivity register = ServerRun.open(new RegisterFragment());
        text(register, 2131297056, "reader1");
        text(register, 2131297050, "secret1");
        text(register, 2131297049, "secret1");
        text(register, 2131297051, "13800000001");
        register.findViewById(2131297054).performClick();
        // The code is sent asynchronously, so the test waits until the server has recorded one for
        // this number, then types that same code in.
        ServerRun.waitUntil(() -> server.smsCodeSentTo("13800000001") != null);
        text(register, 2131297046, server.smsCodeSentTo("13800000001"));
        ((CheckBox) register.findViewById(2131297047)).setChecked(true);
        register.findViewById(2131297053).performClick();
        // Successful registration shows up only as the activity finishing.
        ServerRun.waitUntil(register::isFinishing);

        TitleFragmentActivity login = ServerRun.open(new LoginFragment());
        text(login, R.id.page_login_account, "reader1");
        text(login, R.id.page_login_password, "secret1");
        login.findViewById(R.id.page_login_submit).performClick();
        ServerRun.waitUntil(login::isFinishing);
        assertTrue(AccountManager.INSTANCE.isUserLoggedIn());
        assertEquals("reader1", AccountManager.INSTANCE.getUserName());

        AccountManager.INSTANCE.logout(login);
        assertFalse(AccountManager.INSTANCE.isUserLoggedIn());
        // A logged-out account reports the name "_0", not null or an empty string.
        assertEquals("_0", AccountManager.INSTANCE.getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        TitleFragmentActivity login = ServerRun.open(new LoginFragment());
        // The account must exist first, so that the wrong password is rejected for the password
        // itself and not for an unknown user.
        ServerRun.registerAndLogin(server, login, "reader2", "13800000002");
        AccountManager.INSTANCE.logout(login);
        text(login, R.id.page_login_account, "reader2");
        text(login, R.id.page_login_password, "wrong-password");
        login.findViewById(R.id.page_login_submit).performClick();
        // The failure is visible only as the toast carrying the server's message.
        ServerRun.waitUntil(() -> "账号或密码错误".equals(ServerRun.latestToastText()));
        assertFalse(AccountManager.INSTANCE.isUserLoggedIn());
        // A failed login leaves the page open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithTheSmsCodeSentToThePhone() {
        TitleFragmentActivity phoneLogin = ServerRun.open(new LoginPhoneFragment());
        // Registers the number first, because the phone login below only works for a known phone.
        ServerRun.registerAndLogin(server, phoneLogin, "reader8", "13800000008");
        AccountManager.INSTANCE.logout(phoneLogin);
        text(phoneLogin, R.id.page_login_phone_account, "13800000008");
        phoneLogin.findViewById(R.id.page_login_phone_send).performClick();
        ServerRun.waitUntil(() -> server.smsCodeSentTo("13800000008") != null);
        text(phoneLogin, R.id.page_login_phone_verify, server.smsCodeSentTo("13800000008"));
        phoneLogin.findViewById(R.id.page_login_phone_submit).performClick();
        ServerRun.waitUntil(phoneLogin::isFinishing);
        assertTrue(AccountManager.INSTANCE.isUserLoggedIn());
        assertEquals("reader8", AccountManager.INSTANCE.getUserName());
    }

    @Test
    public void dailySignInCountsOncePerDay() {
        // After signing in the account is reloaded through the main activity, as in the program.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The login page here only supplies a host activity for signToday.
        TitleFragmentActivity host = ServerRun.open(new LoginFragment());
        ServerRun.registerAndLogin(server, host, "reader14", "13800000014");
        AccountManager.INSTANCE.signToday(host);
        ServerRun.waitUntil(AccountManager.INSTANCE::isSignedToday);
        // The first sign-in of the day brings the coin count to 10, compared as text.
        assertEquals("10", AccountManager.INSTANCE.getBookCoin());
        AccountManager.INSTANCE.signToday(host);
        // A second call on the same day is refused with a toast rather than counted again.
        ServerRun.waitUntil(() -> "今天已经签到过了".equals(ServerRun.latestToastText()));
    }

    @Test
    public void aFastReplyLeavesNoLoadingDialogUp() throws Exception {
        TitleFragmentActivity login = ServerRun.open(new LoginFragment());
        ServerRun.registerAndLogin(server, login, "reader9", "13800000009");
        AccountManager.INSTANCE.logout(login);
        // A Java lambda for a Kotlin () -> Unit callback must return Unit.INSTANCE.
        AccountManager.INSTANCE.loginWithAccount(login, "reader9", "secret1", () -> Unit.INSTANCE);
        // The reply is in before the main loop runs the posts that show 登录中.
        Thread.sleep(1000);
        ServerRun.waitUntil(AccountManager.INSTANCE::isUserLoggedIn);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes either when no dialog was ever created or when the last one was dismissed; only a
        // dialog still showing fails.
        assertTrue(latest == null || !latest.isShowing());
    }

    private static void text(TitleFragmentActivity activity, int id, String value) {
        // Casts to EditText, so an id that names any other kind of view throws ClassCastException.
        View view = activity.findViewById(id);
        ((EditText) view).setText(value);
    }
}
