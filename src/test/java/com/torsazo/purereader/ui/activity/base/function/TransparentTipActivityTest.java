/*
 * Checks TransparentTipActivity in two launches. Without extras it shows only a toast and adds
 * nothing to its content. Launched through openTransTipActivity with a layout, it shows that
 * layout and finishes on a second tap. The second launch reuses the intent that the first activity
 * started, so the extra openTransTipActivity puts in is what the tip activity reads.
 */
package com.torsazo.purereader.ui.activity.base.function;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.purereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader.ToastHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's tip screen: BaseActivity.openTransTipActivity shows a layout that a double tap closes. */
@RunWith(RobolectricTestRunner.class)
public class TransparentTipActivityTest {

    @Test
    public void showsTheTipLayoutAndClosesOnDoubleTap() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a view_id there is no tip to show: only the warning.
        ToastHelper.lastCustomToast = null;
        // Built with no intent extras, so no layout id reaches the activity.
        TransparentTipActivity opener = Robolectric.buildActivity(TransparentTipActivity.class).setup().get();
        assertNotNull(ToastHelper.lastCustomToast);
        ViewGroup openerContent = opener.findViewById(android.R.id.content);
        // The content root stays empty; only the custom toast was produced.
        assertEquals(0, openerContent.getChildCount());

        // The reader's call (ReaderFrameView: the fixed-menu tip).
        opener.openTransTipActivity(R.layout.module_menu_act_fixed);
        // openTransTipActivity only starts an activity; the intent is captured so a real instance
        // can be built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentTipActivity.class.getName(), intent.getComponent().getClassName());
        TransparentTipActivity tip = Robolectric.buildActivity(TransparentTipActivity.class, intent).setup().get();
        ViewGroup content = tip.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertFalse(tip.isFinishing());

        long t = SystemClock.uptimeMillis();
        // A single tap must not close the tip.
        tap(content, t, t + 50);
        assertFalse(tip.isFinishing());
        // This tap begins 150 ms after the first began; two taps this close together finish the
        // activity.
        tap(content, t + 150, t + 200);
        assertTrue(tip.isFinishing());
    }

    /**
     * One tap at (100, 100): a down at down and an up at up, both with down as the event's down
     * time.
     */
    private static void tap(View view, long down, long up) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
