/*
 * Robolectric tests of the account panel against a local server, which @Before starts and @After
 * stops for each test. Each test registers and logs in a user through ServerRun and opens the
 * panel in a TitleFragmentActivity. It then triggers a change and waits with ServerRun.waitUntil
 * for the asynchronous server round trip. Only then does it check the screen, the AccountManager
 * singleton or the uploaded file.
 */
package com.torsazo.purereader.fragment.account;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import app.reader.AccountManager;
import app.reader.ServerRun;
import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account panel: a changed user name (user_modify 4002) shows in its row; a cropped avatar is uploaded (4001). */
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
        // Right after login, the user row shows the name given at registration.
        assertEquals("reader7", subtitle.getText().toString());

        boolean[] done = {false};
        // The callback is a Kotlin function returning Unit, so the Java lambda returns
        // Unit.INSTANCE. The one-element array is how a lambda can change a flag that waitUntil
        // polls.
        AccountManagerFragment.updateAccountFieldOf(panel, 4002, "user_name", "reader7b", () -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> done[0]);
        // The row text and AccountManager must both show the new name, so the change has to reach
        // the screen as well as the account state.
        assertEquals("reader7b", subtitle.getText().toString());
        assertEquals("reader7b", AccountManager.INSTANCE.getUserName());
    }

    @Test
    public void croppedAvatarIsUploadedAndBecomesTheAccountsAvatar() throws Exception {
        // After the upload the account is reloaded through the main activity, as in the program.
        Robolectric.buildActivity(MainActivity.class).setup();
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader13", "13800000013");
        AccountManagerFragment panel = new AccountManagerFragment();
        TitleFragmentActivity activity = ServerRun.open(panel);
        View avatarRow = activity.findViewById(R.id.frg_acc_mgr_avator_item);
        // The actions are nested in menu, pick, crop and save order around the panel's click
        // listener and the avatar row. The test enters at the save step with a ready bitmap
        // instead of picking and cropping an image.
        AvatarCropSaveAction save = new AvatarCropSaveAction(new AvatarCropAction(new AvatarPickAction(
                new AvatarMenuAction(new AccountManagerClickListener(panel), avatarRow))));
        // A blank 64 by 64 ARGB_8888 bitmap is all the image data the upload gets.
        save.invoke(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // The wait ends when the avatar URL is no longer _0, meaning the upload and the account
        // reload have both finished.
        ServerRun.waitUntil(() -> !"_0".equals(AccountManager.INSTANCE.getAvatarUrl()));
        // Fetching the new URL and reading a non-empty body checks that the server actually serves
        // the uploaded image there.
        try (InputStream in = new URL(AccountManager.INSTANCE.getAvatarUrl()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
