/*
 * Robolectric test with no server and no login. A note is added straight into ReaderDataManager
 * and the notes screen is opened. Tapping the clear action in its title bar and then confirming
 * the dialog must empty the notes and show a toast.
 */
package com.torsazo.purereader.fragment.lite;

import com.torsazo.purereader.R;
import com.torsazo.purereader.activity.base.TitleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.reader.NoteData;
import app.reader.ReaderDataManager;
import app.reader.ServerRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notes: clearing all notes works also for a user who is not logged in and so sees no note page. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

    @Test
    public void clearingAllNotesWhileLoggedOut() {
        ReaderDataManager.getNotes().add(new NoteData(1L, "一条笔记", "书", "id-1", 0, "2026-12-15"));
        TitleFragmentActivity notes = ServerRun.open(new NotesFragment());
        // The clear action is taken to be the last child of the title bar's action layout. Adding
        // another action after it would change which one is tapped.
        notes.getActionLayout().getChildAt(notes.getActionLayout().getChildCount() - 1).performClick();
        // Idling lets the confirmation dialog appear before the latest dialog is looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.purple_dialog_normal_positive).performClick();
        // Idling again runs the work queued by the positive button before the notes and the toast
        // are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ReaderDataManager.getNotes().isEmpty());
        assertEquals("已清空", ServerRun.latestToastText());
    }
}
