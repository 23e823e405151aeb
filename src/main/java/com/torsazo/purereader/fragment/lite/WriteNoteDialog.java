/*
 * Builds the write-note dialog: a custom layout with a heading, a body field and a save button,
 * plus a view that cancels the dialog. Saving goes to SaveNoteClick, which holds this builder, the
 * dialog and the body field. The dialog is set to the bottom in a horizontal layout, and the body
 * field takes focus once the dialog is shown.
 */
package com.torsazo.purereader.fragment.lite;

import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.theme.PureButton;

import app.reader.EditDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class WriteNoteDialog extends Lambda<Unit> implements Function1<EditDialog, Unit> {
    public final WriteNoteClick owner;

    @Override
    public Unit invoke(EditDialog p1) {
        this.build(p1);
        return Unit.INSTANCE;
    }

    public final void build(EditDialog dialog) {
        dialog.setCustomView(2131492968);
        // The view with id R.id.cancel is the one that receives the heading text.
        final TextView titleText = (TextView) dialog.getRootView().findViewById(R.id.cancel);
        titleText.setText("记一条");
        EditText bodyText = (EditText) dialog.getRootView().findViewById(R.id.body);
        bodyText.setHint("写点什么存起来吧，或许对日后有帮助呢~");
        final TextView saveButton = (PureButton) dialog.getRootView().findViewById(R.id.save);
        saveButton.setText("保存");

        // SaveNoteClick rejects a body whose trimmed text is empty before any category menu opens.
        ViewExtensionsKt.setOnClickFeedback(saveButton, new SaveNoteClick(this, dialog, bodyText));
        dialog.setViewClickListener(2131296709, new CancelDialogClick(dialog));
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.setCancelOnBackOnly();
        // The focus request waits for the shown callback through FocusInputAction instead of
        // running during the build.
        dialog.setShownCallback(new FocusInputAction(bodyText));
    }

    public WriteNoteDialog(WriteNoteClick owner) {
        super(1);
        this.owner = owner;
    }
}
