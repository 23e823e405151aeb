/*
 * Runs the comment board against the server from ServerRun.start: a user logs in, posts a board
 * comment with a picture, opens that comment's floor, replies, and pins the reply. Each
 * RecommentManager call reports back through a callback that sets a one-element flag.
 * ServerRun.waitUntil polls until that flag, or the fragment's list, shows the server's answer.
 * The floor fragment is taken from TitleFragmentActivity's fragment map after openRecommentFloor,
 * and its activity is then built from the captured intent.
 */
package com.torsazo.purereader.fragment.lite;

import android.content.Intent;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.reader.RecommentManager;
import app.reader.ServerRun;
import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A floor: a comment with a picture, a reply in its floor, and the floor owner pins the reply. */
@RunWith(RobolectricTestRunner.class)
public class RecommentFloorFragmentTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, stopped in stopServer, so comments from one test never show up in
        // another.
        server = ServerRun.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pictureCommentReplyAndPin() throws Exception {
        // Registers and logs in first, so the posts below have an owner and the reply later counts
        // as the floor owner's.
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader9", "13800000009");
        RecommentFragment board = new RecommentFragment();
        TitleFragmentActivity boardActivity = ServerRun.open(board);
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        // The file named recomm_shot in the cache folder is what the check below expects the
        // server to hand back byte for byte from the comment's picture URL.
        Files.write(new File(boardActivity.getCacheDir(), "recomm_shot").toPath(), picture);
        send(boardActivity, 0, "带图片的一条留言");
        board.refreshComments();
        ServerRun.waitUntil(() -> !board.comments.isEmpty());
        // The newest comment's nid identifies the floor that is opened and later replied to.
        int nid = board.comments.get(0).nid;

        RecommentManager.INSTANCE.openRecommentFloor(boardActivity, nid, "楼层", "");
        // openRecommentFloor only starts an activity; the intent is captured here, and the floor
        // fragment is fetched from the map under its class name.
        Intent started = shadowOf(boardActivity).getNextStartedActivity();
        RecommentFloorFragment floor = (RecommentFloorFragment) TitleFragmentActivity.Companion.getFragmentMap().get(RecommentFloorFragment.class.getName());
        TitleFragmentActivity floorActivity = Robolectric.buildActivity(TitleFragmentActivity.class, started).setup().get();
        // The floor loads asynchronously, so its list is read only once the first entry has
        // arrived.
        ServerRun.waitUntil(() -> !floor.floors.isEmpty());
        try (InputStream in = new URL(floor.floors.get(0).picUrl).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        // Replies inside the floor by passing its nid; send passes fid == 0 as its boolean, so
        // only the board post, not this reply, sets it.
        send(floorActivity, nid, "楼主自己的一条回复");
        floor.refresh();
        ServerRun.waitUntil(() -> floor.floors.size() == 2);
        assertTrue(floor.floors.get(1).mineFlMain);
        // The reply is the owner's own and not yet pinned, so the pinned state checked later comes
        // from requestTopComment.
        assertFalse(floor.floors.get(1).top);
        boolean[] pinned = {false};
        RecommentManager.INSTANCE.requestTopComment(floorActivity, floor.floors.get(1).commentId, () -> {
            pinned[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> pinned[0]);
        floor.refresh();
        // After the refresh the floor must still hold two entries, with the reply now marked top.
        ServerRun.waitUntil(() -> floor.floors.size() == 2 && floor.floors.get(1).top);
        assertEquals("楼主自己的一条回复", floor.floors.get(1).content);
    }

    /**
     * Publishes text with fid as the parent, 0 for a new board comment, and blocks until the
     * publish callback has fired.
     */
    private static void send(TitleFragmentActivity activity, int fid, String text) {
        boolean[] sent = {false};
        RecommentManager.INSTANCE.publishWithImage(activity, fid, text, "", fid == 0, () -> {
            sent[0] = true;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> sent[0]);
    }
}
