/*
 * Receives the color chosen in the free-form picker as a string plus an int. It stores the string
 * as the theme color and repaints the settings row through the originating CustomColorAction's
 * builder.
 */
package com.torsazo.purereader.activity.function;

import kotlin.jvm.functions.Function2;
import app.reader.AppSettings2;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class CustomColorSelectListener extends LambdaBase<Unit> implements Function2<String, Integer, Unit> {
    public final CustomColorAction action;

    @Override
    public Unit invoke(String str, Integer num) {
        onCustomColorSelected(str, num.intValue());
        return Unit.INSTANCE;
    }

    public final void onCustomColorSelected(String str, int i) {
        // The string is stored exactly as the picker delivers it, whereas the swatch actions store
        // fixed literals.
        AppSettings2.setThemeStyleColor(str);
        action.builder.activity.updateColor(action.builder.view);
    }

    public CustomColorSelectListener(CustomColorAction customColorAction) {
        super(2);
        this.action = customColorAction;
    }
}
