/*
 * Stateless zero-argument Kotlin function, shared through INSTANCE, that shows the same
 * in-development toast as NotImplementedAction through ToastHelper.showSuccess. The storage screen
 * attaches it to the export-config-data menu item.
 */
package com.torsazo.purereader.fragment.lite;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.reader.ToastHelper;
import kotlin.Unit;

public final class NotImplementedConfigAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NotImplementedConfigAction INSTANCE = new NotImplementedConfigAction();

    @Override
    public Unit invoke() {
        showUnderDevelopment();
        return Unit.INSTANCE;
    }

    public final void showUnderDevelopment() {
        ToastHelper.showSuccess("此功能还在开发，敬请期待");
    }

    public NotImplementedConfigAction() {
        super(0);
    }
}
