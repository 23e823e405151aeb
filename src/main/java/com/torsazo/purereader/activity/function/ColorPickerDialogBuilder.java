/*
 * Fills an EditDialog with the eight-swatch theme color picker that SiteActivity.showColorDialog
 * creates. It sets the custom layout, looks up eight CornerFrameLayout tiles, paints each one with
 * a fixed color and gives each its own swatch action. Every action holds this builder, which lets
 * it reach the activity and the ColorItemView to repaint once it has stored a color. The positive
 * button leads on to the free-form picker through CustomColorAction.
 */
package com.torsazo.purereader.activity.function;

import com.torsazo.purereader.R;
import com.torsazo.purereader.widget.component.ColorItemView;
import com.torsazo.purereader.widget.component.CornerFrameLayout;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.EditDialog;
import app.reader.TextUtils2;
import kotlin.Unit;
import app.reader.ViewExtensionsKt;

public final class ColorPickerDialogBuilder extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
    /**
     * Activity whose updateColor the swatch actions and the custom-color listener call after they
     * store a color.
     */
    public final SiteActivity activity;
    /**
     * Settings row that shows the current theme color; it is handed back into updateColor.
     */
    public final ColorItemView view;

    @Override
    public Unit invoke(EditDialog messageDialog) {
        buildColorPicker(messageDialog);
        return Unit.INSTANCE;
    }

    public final void buildColorPicker(final EditDialog dialog) {
        dialog.setTitle("选一个你喜欢的颜色");
        // The tile lookups below search the dialog's root view, so the custom layout is set before
        // them.
        dialog.setCustomView(R.layout.item_color_picker_dialog);
        final CornerFrameLayout color_one = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_one);
        final CornerFrameLayout color_two = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_two);
        CornerFrameLayout color_three = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_three);
        CornerFrameLayout color_four = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_four);
        CornerFrameLayout color_five = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_five);
        CornerFrameLayout color_six = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_six);
        CornerFrameLayout color_seven = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_seven);
        CornerFrameLayout color_eight = (CornerFrameLayout) dialog.getRootView().findViewById(R.id.item_color_picker_dialog_eight);

        // A tile's painted color and the string its action stores are defined in two separate
        // places, so changing one swatch means editing both this literal and the action class.
        color_one.setColor(TextUtils2.toInt(4287245282L));
        color_two.setColor(TextUtils2.toInt(4281443583L));
        color_three.setColor(TextUtils2.toInt(4280453922L));
        color_four.setColor(TextUtils2.toInt(4278222976L));
        color_five.setColor(TextUtils2.toInt(4292519200L));
        color_six.setColor(TextUtils2.toInt(4291237253L));
        color_seven.setColor(TextUtils2.toInt(4289864226L));
        color_eight.setColor(TextUtils2.toInt(4284513675L));

        // Tiles map in order to purple, blue, green, teal, gold, pink, red and blue-grey actions.
        // Each gets this builder and this same dialog so it can cancel the dialog before saving.
        ViewExtensionsKt.setOnClick(color_one, new PurpleSwatchAction(this, dialog));
        ViewExtensionsKt.setOnClick(color_two, new BlueSwatchAction(this, dialog));
        ViewExtensionsKt.setOnClick(color_three, new GreenSwatchAction(this, dialog));
        ViewExtensionsKt.setOnClick(color_four, new TealSwatchAction(this, dialog));
        ViewExtensionsKt.setOnClick(color_five, new GoldSwatchAction(this, dialog));
        ViewExtensionsKt.setOnClick(color_six, new PinkSwatchAction(this, dialog));
        ViewExtensionsKt.setOnClick(color_seven, new RedSwatchAction(this, dialog));
        ViewExtensionsKt.setOnClick(color_eight, new BlueGreySwatchAction(this, dialog));

        // The custom button closes this dialog and opens the full picker, seeded with the stored
        // color.
        dialog.setPositiveButton("自定义", new CustomColorAction(this, dialog));

        // The negative button only cancels. The remaining calls set the placement, button layout
        // and cancel behaviour.
        dialog.setNegativeToCancel();
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.setCancelOnBackOnly();
    }

    /**
     * Passes 1 to the base, matching the one-argument invoke.
     */
    public ColorPickerDialogBuilder(SiteActivity siteActivity, ColorItemView colorItemView) {
        super(1);
        this.activity = siteActivity;
        this.view = colorItemView;
    }
}
