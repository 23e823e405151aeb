package com.torsazo.purereader.activity.main;

import android.content.Intent;
import android.widget.EditText;

import com.torsazo.purereader.fragment.account.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.reader.ServerRun;
import app.reader.ViewIds;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: the text is sent from the feedback screen and listed in the feedback history. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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
    public void sentFeedbackShowsInTheHistory() {
        ServerRun.registerAndLogin(server, ServerRun.open(new LoginFragment()), "reader6", "13800000006");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText input = feedback.findViewById(ViewIds.activity_fb_edit);
        input.setText("夜间模式下目录的文字看不清");
        feedback.findViewById(ViewIds.activity_fb_btn_1).performClick();
        // The input being emptied is taken as the sign that the send has finished.
        ServerRun.waitUntil(() -> input.getText().length() == 0);

        feedback.findViewById(ViewIds.activity_fb_btn_2).performClick();
        // The history screen is built from the intent the feedback screen started, so the extras
        // that intent carries reach it.
        Intent started = shadowOf(feedback).getNextStartedActivity();
        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class, started).setup().get();
        // The history list fills in later, so the test waits until it has an entry before reading
        // its first item.
        ServerRun.waitUntil(() -> !history.getFeedbacks().isEmpty());
        assertEquals("夜间模式下目录的文字看不清", history.getFeedbacks().get(0).content);
    }
}
