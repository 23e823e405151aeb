/*
 * Click action for the second swatch tile, blue, which ColorPickerDialogBuilder attaches in its
 * picker dialog.
 */
package com.torsazo.purereader.activity.function;

import android.view.View;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import kotlin.Unit;

public final class BlueSwatchAction extends LambdaBase<Unit> implements Function1<View, Unit> {
    public final ColorPickerDialogBuilder builder;
    public final EditDialog dialog;

    @Override
    public Unit invoke(View view) {
        pickBlue(view);
        return Unit.INSTANCE;
    }

    /**
     * Closes the picker, saves "#FF31A4FF" as the theme color, then repaints. The save has to come
     * first because updateColor reads the color back from AppSettings2.
     */
    public final void pickBlue(View view) {
        dialog.cancel();
        AppSettings2.setThemeStyleColor("#FF31A4FF");
        builder.activity.updateColor(builder.view);
    }

    public BlueSwatchAction(ColorPickerDialogBuilder colorPickerDialogBuilder, EditDialog messageDialog) {
        super(1);
        this.builder = colorPickerDialogBuilder;
        this.dialog = messageDialog;
    }
}
