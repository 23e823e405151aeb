package com.torsazo.purereader.activity.function;

import android.view.View;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.component.ColorItemView;
import com.torsazo.purereader.widget.theme.FluentSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.AppSettings2;

import static com.torsazo.purereader.activity.function.Screens.dialog;
import static com.torsazo.purereader.activity.function.Screens.open;
import static org.junit.Assert.assertEquals;

/** The settings screen: the theme colour, picked from the swatches, is stored and used by the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SiteActivityTest {

    @Before
    public void setUp() {
        Screens.offline();
    }

    @Test
    public void aSwatchBecomesTheThemeColourOfTheNextScreen() throws Exception {
        SiteActivity site = Screens.settings();
        ColorItemView row = site.findViewById(R.id.activity_site_theme_site_item);
        row.performClick();
        View picker = dialog();
        picker.findViewById(R.id.item_color_picker_dialog_two).performClick();
        Screens.idle();

        assertEquals("#FF31A4FF", AppSettings2.getThemeStyleColor());
        assertEquals("当前颜色：#FF31A4FF", ((android.widget.TextView) row.findViewById(R.id.item_color_subtitle)).getText().toString());
        // The font-size screen's slider takes the theme colour.
        FontSizeActivity next = (FontSizeActivity) open(site, R.id.activity_site_font_site_item);
        FluentSeekBar bar = next.findViewById(R.id.activity_fs_size_seekbar);
        assertEquals(0xFF31A4FF, bar.getThumbTintList().getDefaultColor());
    }
}
