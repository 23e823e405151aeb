/*
 * Stateless zero-argument Kotlin function, shared through INSTANCE, that shows a toast through
 * ToastHelper.showSuccess saying the feature is still in development. The storage screen attaches
 * it to the export-book-data menu item.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.ToastHelper;
import kotlin.Unit;

public final class NotImplementedAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NotImplementedAction INSTANCE = new NotImplementedAction();

    @Override
    public Unit invoke() {
        showUnderDevelopment();
        return Unit.INSTANCE;
    }

    public final void showUnderDevelopment() {
        ToastHelper.showSuccess("此功能还在开发，敬请期待");
    }

    public NotImplementedAction() {
        super(0);
    }
}
