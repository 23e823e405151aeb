/*
 * Posts a wish through WishListFragment.postWish against the server from ServerRun.start, then
 * reads the wish back from the WishPageFragment of type 0 in the same activity. The test treats
 * that page as the user's own list. The wait covers both the post's dismiss callback and the
 * page's list being filled.
 */
package com.torsazo.purereader.fragment.lite;

import androidx.fragment.app.Fragment;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;
import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.ServerRun;
import app.reader.WishPageFragment;
import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.assertEquals;

/** A new wish is posted and then listed on the "mine" page with its tags. */
@RunWith(RobolectricTestRunner.class)
public class WishListFragmentTest {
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
    public void postedWishIsListedAsMine() {
        // Logs a user in so the wish has an owner and can appear on that user's page.
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader4", "13800000004");
        WishListFragment wishList = new WishListFragment();
        TitleFragmentActivity activity = ServerRun.open(wishList);
        // The page is found before posting, so the same fragment instance must refresh its items
        // afterwards.
        WishPageFragment mine = page(activity, 0);

        boolean[] closed = {false};
        wishList.postWish(true, -1, 6, "1|3", "希望能支持更多的字体格式", dismiss -> {
            // closed takes the callback's value, so it stays false if the callback reports false.
            closed[0] = dismiss;
            return Unit.INSTANCE;
        });
        ServerRun.waitUntil(() -> closed[0] && !mine.items.isEmpty());
        assertEquals("希望能支持更多的字体格式", mine.items.get(0).wishContent);
        assertEquals("1|3", mine.items.get(0).tags);
        // A new wish is expected to come back with status0 equal to 1.
        assertEquals(1, mine.items.get(0).status0);
    }

    /**
     * Scans the activity's fragments for the first wish page of the given type and fails the test
     * if there is none.
     */
    private static WishPageFragment page(TitleFragmentActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof WishPageFragment && ((WishPageFragment) f).getType() == type) return (WishPageFragment) f;
        throw new AssertionError("no wish page of type " + type);
    }
}
