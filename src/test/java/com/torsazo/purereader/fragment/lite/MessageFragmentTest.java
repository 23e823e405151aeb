/*
 * Robolectric test of the message list against a local server. A newly registered user has one
 * unread message, opening the list loads it asynchronously, and afterwards the unread count held
 * by AccountManager is zero.
 */
package com.torsazo.purereader.fragment.lite;

import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.AccountManager;
import app.reader.ServerRun;
import server.StandInServer;

import static org.junit.Assert.assertEquals;

/** Messages: the new user's unread welcome message is counted, listed, and then counted read. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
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
    public void unreadMessageIsListedAndCounted() {
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader10", "13800000010");
        assertEquals(1, AccountManager.INSTANCE.getMessageCount());
        MessageFragment messages = new MessageFragment();
        ServerRun.open(messages);
        // Messages load after the fragment opens, so the test polls until the list is non-empty.
        ServerRun.waitUntil(() -> !messages.getMessages().isEmpty());
        assertEquals("系统", messages.getMessages().get(0).sender);
        // Opening the list is what clears the count, so the count can only be checked after the
        // load.
        assertEquals(0, AccountManager.INSTANCE.getMessageCount());
    }
}
