package com.torsazo.purereader.fragment.account;

import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;

/** The account panel: a changed user name (user_modify 4002) shows in its row. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerFragmentTest {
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
    public void changedUserNameShowsInItsRow() {
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader7", "13800000007");
        AccountManagerFragment panel = new AccountManagerFragment();
        TitleFragmentActivity activity = ServerRun.open(panel);
        TextView subtitle = activity.findViewById(R.id.frg_acc_mgr_user_item).findViewById(R.id.tv_subtitle);
        assertEquals("reader7", subtitle.getText().toString());

        boolean[] done = {false};
        AccountManagerFragment.updateAccountFieldOf(panel, 4002, "user_name", "reader7b", () -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> done[0]);
        assertEquals("reader7b", subtitle.getText().toString());
        assertEquals("reader7b", AccountManager.INSTANCE.getUserName());
    }
}
