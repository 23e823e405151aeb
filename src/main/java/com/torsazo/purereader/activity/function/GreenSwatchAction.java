/*
 * Click action for the third swatch tile, green, which ColorPickerDialogBuilder attaches in its
 * picker dialog.
 */
package com.torsazo.purereader.activity.function;

import android.view.View;

import app.reader.AppSettings2;
import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import kotlin.Unit;

public final class GreenSwatchAction extends LambdaBase<Unit> implements Function1<View, Unit> {
    public final ColorPickerDialogBuilder builder;
    public final EditDialog dialog;

    @Override
    public Unit invoke(View view) {
        pickGreen(view);
        return Unit.INSTANCE;
    }

    /**
     * Closes the picker, saves "#FF228B22" as the theme color, then repaints. The save has to come
     * first because updateColor reads the color back from AppSettings2.
     */
    public final void pickGreen(View view) {
        dialog.cancel();
        AppSettings2.setThemeStyleColor("#FF228B22");
        builder.activity.updateColor(builder.view);
    }

    public GreenSwatchAction(ColorPickerDialogBuilder colorPickerDialogBuilder, EditDialog messageDialog) {
        super(1);
        this.builder = colorPickerDialogBuilder;
        this.dialog = messageDialog;
    }
}
