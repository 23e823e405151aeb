package app.reader;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torsazo.purereader.activity.base.TitleFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlin.Unit;
import server.StandInServer;

import static org.junit.Assert.fail;

/**
 * For the tests of the network jobs: the server stand-in on a free port of this machine with the
 * app's server_url setting pointed at it, a TitleFragmentActivity showing a fragment as the program
 * opens one, and a wait that runs the main loop until the server's answer has been handled.
 */
public final class ServerRun {
    private ServerRun() {
    }

    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start(0, null);
        // The settings store's writer (its name is the first commit's).
        PreferenceStore.getObject("server_url", server.baseUrl());
        return server;
    }

    public static TitleFragmentActivity open(Fragment fragment) {
        String tag = fragment.getClass().getName();
        TitleFragmentActivity.Companion.getFragmentMap().put(tag, fragment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleFragmentActivity.class).putExtra("tag", tag);
        return Robolectric.buildActivity(TitleFragmentActivity.class, intent).setup().get();
    }

    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer from the server stand-in in time");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text of the last toast, also of the program's own toasts with a custom view. */
    public static String latestToastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return textOf(toast.getView());
    }

    /** All the text shown in a view and its children. */
    public static String textOf(android.view.View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(android.view.View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) text.append(((android.widget.TextView) view).getText());
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collectText(((android.view.ViewGroup) view).getChildAt(i), text);
    }

    /** Registers name (phone from the name) through user_register as RegisterFragment sends it, then logs in through AccountManager. */
    public static void registerAndLogin(StandInServer server, Activity activity, String name, String phone) {
        post(activity, "user_register", new Pair<>("type", 0), new Pair<>("phone", phone));
        waitUntil(() -> server.smsCodeSentTo(phone) != null);
        boolean[] registered = {false};
        Poster poster = new Poster(activity);
        poster.setRequestPath("user", "user_register");
        poster.setExtraParams(new Pair<>("type", 1), new Pair<>("user_name", name), new Pair<>("passwd", "secret1"),
                new Pair<>("nick", "_0"), new Pair<>("sign", "_0"), new Pair<>("qq", "_0"),
                new Pair<>("sms_code", server.smsCodeSentTo(phone)), new Pair<>("phone", phone));
        poster.setSuccessCallback(data -> {
            registered[0] = poster.parseCode(data) == poster.getSuccessStatus();
            return Unit.INSTANCE;
        });
        poster.postWithDialog();
        waitUntil(() -> registered[0]);
        boolean[] loggedIn = {false};
        AccountManager.INSTANCE.loginWithAccount(activity, name, "secret1", () -> {
            loggedIn[0] = true;
            return Unit.INSTANCE;
        });
        waitUntil(() -> loggedIn[0]);
    }

    @SafeVarargs
    private static void post(Activity activity, String name, Pair<String, ?>... params) {
        Poster poster = new Poster(activity);
        poster.setRequestPath("user", name);
        poster.setExtraParams(params);
        poster.postWithDialog();
    }
}
