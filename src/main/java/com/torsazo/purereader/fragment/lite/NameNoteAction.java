/*
 * Final step of saving a note after a category has been picked. It opens a naming dialog; on save
 * it closes both that dialog and the write-note dialog, then adds the note with the typed or
 * default name, the category's index and the body text from the write-note input. When NoteManager
 * runs the completion callback, the notes fragment reloads its list.
 */
package com.torsazo.purereader.fragment.lite;

import android.view.View;

import app.reader.ChapterName;
import app.reader.EditDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.reader.NoteManager;
import kotlin.Unit;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewExtensionsKt;

import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog;

public final class NameNoteAction extends Lambda<Unit> implements Function0<Unit> {
    public final ChapterName category;
    public final CategoryPickMenu picker;

    public final void showRenameDialog() {
        // The fragment is reached through the owner chain: picker, then SaveNoteClick, then
        // WriteNoteDialog, then WriteNoteClick, which holds the NotesFragment.
        ViewDialogsKt.createDialogFromFragment(this.picker.saveClick.owner.owner.fragment, new Function1<EditDialog, Unit>() {
            @Override
            public Unit invoke(EditDialog dialog) {
                dialog.setTitle("起个名");
                dialog.initInputView();
                dialog.setInputHint("起个名吧~");
                dialog.setPositiveButton("保存", new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View v2) {
                        // Both the naming dialog and the write-note dialog are cancelled before
                        // addNoteWithCallback runs; the body text is still read afterwards from
                        // picker.saveClick.input.
                        dialog.cancel();
                        picker.saveClick.dialog.cancel();

                        // A true isTrimmedTextEmpty names the note "未命名笔记"; otherwise the typed text
                        // is used as it is.
                        String name = ValueUtils.valueIf(ViewExtensionsKt.isTrimmedTextEmpty(dialog.requireInputField()), "未命名笔记");
                        NoteManager.INSTANCE.addNoteWithCallback(name == null ? ViewExtensionsKt.getText(dialog.requireInputField()) : name, category.getIndex(), ViewExtensionsKt.getText(picker.saveClick.input), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // refreshNotes(false) reloads the list with whatever filter is
                                // currently selected and hands it to the adapter without delay.
                                picker.saveClick.owner.owner.fragment.refreshNotes(false);
                                return Unit.INSTANCE;
                            }
                        });

                        return Unit.INSTANCE;
                    }
                });

                dialog.setNegativeToCancel();
                dialog.focusInput();

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public Unit invoke() {
        this.showRenameDialog();
        return Unit.INSTANCE;
    }

    public NameNoteAction(ChapterName category, CategoryPickMenu picker, MenuPopDialog dialog) {
        super(0);
        this.category = category;
        this.picker = picker;
    }
}
