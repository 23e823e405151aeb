package com.torsazo.purereader.fragment.lite;

import android.view.View;
import android.widget.EditText;

import app.reader.EditDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import app.reader.ToastHelper;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

public final class SaveNoteClick extends Lambda<Unit> implements Function1<View, Unit> {
    public final WriteNoteDialog owner;
    public final EditDialog dialog;
    public final EditText input;

    public SaveNoteClick(WriteNoteDialog owner, EditDialog dialog, EditText input) {
        super(1);
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }

    /**
     * A true isTrimmedTextEmpty blocks saving with a prompt. Otherwise a category menu opens at the
     * save button, and the note is written only after a category is picked.
     */
    public final void onClick(View view) {
        if (ViewExtensionsKt.isTrimmedTextEmpty(input)) {
            ToastHelper.showAlert("矮油，起码写个标点符号再存呗~");
        } else {
            ViewDialogsKt.showMenuFromFragment(owner.owner.fragment, new CategoryPickMenu(this, view));
        }
    }

    @Override
    public Unit invoke(View p1) {
        this.onClick(p1);
        return Unit.INSTANCE;
    }
}
