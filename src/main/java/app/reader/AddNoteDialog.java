/*
 * Turns an EditDialog into an add-to-note sheet for a fixed piece of text; invoke just forwards to
 * show. show sets the title, inflates a category spinner filled from
 * ReaderDataManager.getNoteCategories, and wires the buttons. On confirm the dialog is cancelled,
 * the selected spinner position is mapped back to a category id, and the text is added as a note
 * on the current reader's book. ReloadReaderAction is registered as the cancel callback, so the
 * reader's settings are reapplied through it.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.reader.ReaderFrameView;
import com.jaredrummler.materialspinner.MaterialSpinner;

public final class AddNoteDialog implements Function1<EditDialog, Unit> {

    private final String text;

    public AddNoteDialog(String text) {
        super();
        this.text = text;
    }

    public void show(final EditDialog dialog) {
        dialog.setTitle("添加到笔记");
        dialog.setCustomView(R.layout.sheet_quote_category);
        View view = dialog.getRootView();
        final MaterialSpinner spinner = view.findViewById(R.id.category_spinner);

        spinner.setItems(ReaderDataManager.getNoteCategories());

        final class ConfirmNoteClickListener implements Function1<View, Unit> {
            @Override
            public Unit invoke(View p1) {
                dialog.cancel();
                NoteManager manager = NoteManager.INSTANCE;
                ReaderFrameView view = ReaderController.instance.getReaderView();
                BookRecord book = view.getBook().getHolder();

                int index = spinner.getSelectedIndex();
                // The spinner position indexes the same category list used for the spinner items,
                // so both calls must return the list in the same order; the stored category index,
                // not the position, goes into the note.
                int categoryId = ReaderDataManager.getNoteCategories().get(index).getIndex();


                manager.addNoteFromBook(book, categoryId, text);

                return Unit.INSTANCE;
            }

        }

        dialog.setPositiveClickListener(new ConfirmNoteClickListener());

        dialog.setNegativeToCancel();
        dialog.setCancelOnBackOnly();
        dialog.setCancelCallback(ReloadReaderAction.instance);
    }





    @Override
    public Unit invoke(EditDialog p1) {
        show(p1);
        return Unit.INSTANCE;
    }
}
