/*
 * Handles the picker dialog's custom button. It closes the swatch dialog and opens a
 * ColorPickerBuilder on the same host activity, seeded with the stored theme color. The picked
 * color comes back through CustomColorSelectListener, which reaches builder through this action.
 */
package com.torsazo.purereader.activity.function;

import android.view.View;

import app.reader.AppSettings2;
import app.reader.ColorPickerBuilder;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import kotlin.Unit;

public final class CustomColorAction extends LambdaBase<Unit> implements Function1<View, Unit> {
    public final ColorPickerDialogBuilder builder;
    public final EditDialog dialog;

    @Override
    public Unit invoke(View view) {
        showCustomColorDialog(view);
        return Unit.INSTANCE;
    }

    public final void showCustomColorDialog(View view) {
        // Cancelled first so the swatch dialog is not left open underneath the new picker.
        dialog.cancel();
        ColorPickerBuilder colorPickerBuilder = new ColorPickerBuilder(dialog.getHostActivity());
        colorPickerBuilder.setOnColorPicked(new CustomColorSelectListener(this));
        colorPickerBuilder.showColorPicker(AppSettings2.getThemeStyleColor(), "自定义主题颜色", false);
    }

    public CustomColorAction(ColorPickerDialogBuilder colorPickerDialogBuilder, EditDialog messageDialog) {
        super(1);
        this.builder = colorPickerDialogBuilder;
        this.dialog = messageDialog;
    }
}
