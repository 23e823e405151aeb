/*
 * Checks the app font-size screen. Moving the slider to position 4 stores a new mode and enlarges
 * a sample text at once. After the restart question is answered, the next screen runs at a higher
 * density, and leaving without a change just closes.
 */
package com.torsazo.purereader.activity.function;

import android.app.Activity;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.theme.FluentSeekBar;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.reader.AppHolder;
import app.reader.AppSettings2;

import static com.torsazo.purereader.activity.function.Screens.dialog;
import static com.torsazo.purereader.activity.function.Screens.open;
import static com.torsazo.purereader.activity.function.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's font size: a mode picked on the slider is stored, offered a restart and applied to the screens' resources. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeActivityTest {

    /**
     * Settings are static and outlive a test, so the mode is put back after each one.
     */
    @After
    public void forget() {
        Screens.forgetSettings();
    }

    @Before
    public void setUp() {
        Screens.offline();
    }

    @Test
    public void theLargestModeIsStoredAndScalesTheScreens() throws Exception {
        SiteActivity site = Screens.settings();
        FontSizeActivity fontSize = (FontSizeActivity) open(site, R.id.activity_site_font_site_item);
        // Read before the slider moves, so it is the baseline that the scale applies to.
        int density = AppHolder.density;
        FluentSeekBar bar = fontSize.findViewById(R.id.activity_fs_size_seekbar);
        bar.setProgress(4f);

        assertEquals(5055, AppSettings2.getAppFontSizeMode());
        // 40.5 is 30 × 1.35, the same factor the density check uses.
        assertEquals(40.5f * fontSize.getResources().getDisplayMetrics().scaledDensity,
                fontSize.fontSize30Text.getTextSize(), 0.01f);
        fontSize.onBackPressed();
        tap(dialog(), "是");
        Activity next = open(site, R.id.activity_site_font_site_item);
        // A baseline of 160 dpi gives (int) 216.0 = 216.
        assertEquals((int) (density * 1.35f), next.getResources().getConfiguration().densityDpi);
    }

    @Test
    public void leavingWithoutAChangeAsksNothing() throws Exception {
        FontSizeActivity fontSize = (FontSizeActivity) open(Screens.settings(), R.id.activity_site_font_site_item);
        fontSize.onBackPressed();
        // Running the main loop lets the finish take effect before the checks.
        Screens.idle();
        assertTrue(fontSize.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
