/*
 * Robolectric test that opens the open-source screen from settings, offline, and checks that its
 * list mirrors ReaderDataManager.getLibraryList. The count must match, the title in row 1 must be
 * the name of entry 1, and tapping that row must start a VIEW intent for the entry's URL.
 */
package com.torsazo.purereader.fragment.about;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.function.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.OpenSource;
import app.reader.ReaderDataManager;

import static com.torsazo.purereader.activity.function.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The open-source list: each library the program uses, and a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class OpenSourceFragmentTest {

    @Test
    public void listsTheLibrariesAndOpensTheirPages() throws Exception {
        Screens.offline();
        Activity screen = open(Screens.settings(), R.id.activity_site_about_item_open_source);
        ListView list = screen.findViewById(R.id.fragment_open_source_list);
        assertEquals(ReaderDataManager.getLibraryList().size(), list.getAdapter().getCount());
        // Data position 1 and child view 1 are compared. This assumes the list has at least two
        // entries and that its child views line up with adapter positions, that is, the list is
        // scrolled to the top.
        OpenSource gson = ReaderDataManager.getLibraryList().get(1);
        assertEquals(gson.getName(), ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(1).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is opened outside the program, with the library's URL as the intent data.
        assertEquals(gson.getUrl(), page.getDataString());
    }
}
