/*
 * Runs the message board against the server from ServerRun.start: two comments are posted in
 * order, listed, one is liked through its row's like button, and then deleted through the row's
 * more button and a confirm dialog. Each network step is followed by ServerRun.waitUntil on the
 * board's comments list, because the results arrive asynchronously.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;
import android.widget.FrameLayout;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.reader.RecommentManager;
import app.reader.ServerRun;
import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message board: two comments are posted and listed, one is liked, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class RecommentFragmentTest {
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
    public void postLikeAndDeleteAComment() {
        // Logs a user in first, so the posts have an owner who may like and delete them.
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader5", "13800000005");
        RecommentFragment board = new RecommentFragment();
        TitleFragmentActivity activity = ServerRun.open(board);
        for (String text : new String[]{"第一条留言，你好", "第二条留言，再见"}) {
            boolean[] sent = {false};
            RecommentManager.INSTANCE.publishWithImage(activity, 0, text, "", false, () -> {
                sent[0] = true;
                return Unit.INSTANCE;
            });
            // Each post waits for its callback before the next is sent, which fixes their order on
            // the server.
            ServerRun.waitUntil(() -> sent[0]);
        }
        board.refreshComments();
        ServerRun.waitUntil(() -> board.comments.size() == 2);
        // The newest post comes first in the list.
        assertEquals("第二条留言，再见", board.comments.get(0).content);
        assertEquals(2, board.comments.get(0).count);

        // The row is built directly from the adapter with a throwaway parent, so its click
        // handlers can be used without a laid-out list.
        View row = board.adapter.getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.like_layout).performClick();
        // The like must come back from the server as a count of 1 and as liked by this user.
        ServerRun.waitUntil(() -> board.comments.get(0).favCount == 1);
        assertTrue(board.comments.get(0).ifIfavThis);

        row.findViewById(R.id.more_layout).performClick();
        // The delete dialog appears asynchronously; the wait lasts until it exists and has its
        // positive button.
        ServerRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_positive).performClick();
        // Deleting the newest comment leaves only the first one.
        ServerRun.waitUntil(() -> board.comments.size() == 1);
        assertEquals("第一条留言，你好", board.comments.get(0).content);
    }
}
