/*
 * Robolectric tests of the application object. They check that the application Robolectric creates
 * is a PureApplication and that its start has filled the shared holder, the MMKV store and the
 * book config. They also check how the application reports going to the background and foreground,
 * and how its crash handler treats two kinds of exception. The background state lives in
 * AppHolder: onTrimMemory sets it and a resumed activity clears it. The crash test polls for
 * started activities with nextStarted and does not read the queue once.
 */
package com.torsazo.purereader.application;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.purereader.activity.main.SplashActivity;
import com.torsazo.purereader.crash.CrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.reader.AppHolder;
import app.reader.CrashHandler;
import app.reader.MmkvStore;
import app.reader.ReaderDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application's start, its background and foreground reports, and the crash capture. */
@RunWith(RobolectricTestRunner.class)
public class PureApplicationTest {

    @Test
    public void theStartOpensTheStoreAndLoadsTheDataAndBackgroundIsReportedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PureApplication);
        // The application's start is expected to have stored itself in AppHolder, created the MMKV
        // store and loaded the global book config before any test code runs.
        assertSame(app, AppHolder.INSTANCE.getAppContext());
        assertNotNull(MmkvStore.mmkv);
        assertNotNull(ReaderDataManager.getGlobalBookConfig());

        // A set-up splash activity gives the test a resumed activity to pause and resume for the
        // foreground report.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The system sends TRIM_MEMORY_UI_HIDDEN when the app's UI leaves the screen. The holder's
        // initialized flag is expected to become true then, and false again once an activity
        // resumes.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue("background", AppHolder.INSTANCE.getInitialized());
        splash.pause().resume();
        assertFalse("foreground", AppHolder.INSTANCE.getInitialized());
    }

    /**
     * Polls up to 40 times. Each round sleeps 50 ms of real time and advances the main looper
     * clock 50 ms, so delayed or cross-thread work has about 2 seconds to start an activity.
     * Returns the first intent started, or null if none appears in that time.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    @Test
    public void anUnknownCrashOpensTheCrashScreenWithItsTraceAndAKnownOneOnlyToasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        CrashHandler handler = CrashHandler.getInstance();
        assertNotNull("installed", handler);

        // handleException returns true for both exceptions in this test. What differs between them
        // is whether the crash screen is started.
        assertTrue(handler.handleException(new IllegalStateException("broken shelf")));
        Intent crash = nextStarted(app);
        assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
        // The crash screen receives the exception's trace as the crash string extra, which must
        // include the exception message.
        assertTrue(crash.getStringExtra("crash").contains("broken shelf"));

        // A NumberFormatException is expected to only toast. No activity is started within the
        // polling window, and the crash intent was already taken from the queue above.
        assertTrue(handler.handleException(new NumberFormatException("x")));
        assertNull(nextStarted(app));
    }
}
