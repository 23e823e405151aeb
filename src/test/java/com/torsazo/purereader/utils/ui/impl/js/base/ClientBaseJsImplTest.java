package com.torsazo.purereader.utils.ui.impl.js.base;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.function.FontSizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.reader.AppHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientBaseJsImplTest {

    /** A page's showMenu shows its items; tapping one calls that item's function in the page. */
    @Test
    public void showMenuShowsTheItemsAndATapCallsItsFunction() {
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        WebView web = new WebView(activity);

        new ClientBaseJsImpl(web, activity).showMenu("书签<->_0<->onMark|删除<->#ff0000<->onDelete");
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ViewGroup root = popup.getContentView().findViewById(R.id.v_menu_root);
        assertEquals(2, root.getChildCount());
        assertEquals("删除", ((TextView) root.getChildAt(1)).getText().toString());

        root.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onDelete();", shadowOf(web).getLastLoadedUrl());
    }

    /** The screen size is handed to a page in dp, and in px under the Px names. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theScreenWidthIsGivenInDp() {
        // The app keeps the density of the first activity that this JVM created.
        AppHolder.density = -1;
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        ClientBaseJsImpl impl = new ClientBaseJsImpl(new WebView(activity), activity);
        assertEquals("360", impl.getScreenWidth());
        assertEquals("720", impl.getScreenWidthPx());
    }
}
