/*
 * Shared, stateless no-argument action that shows a "coming soon" toast; SiteActivity binds its
 * INSTANCE to the activity_site_doublet_color_item row.
 */
package com.torsazo.purereader.activity.function;

import kotlin.jvm.functions.Function0;
import app.reader.ToastHelper;
import kotlin.Unit;
import app.reader.LambdaBase;

public final class ComingSoonAction extends LambdaBase<Unit> implements Function0<Unit> {
    public static final ComingSoonAction INSTANCE = new ComingSoonAction();

    @Override
    public Unit invoke() {
        showComingSoon();
        return Unit.INSTANCE;
    }

    public final void showComingSoon() {
        ToastHelper.showSuccess("功能即将推出，敬请期待");
    }

    public ComingSoonAction() {
        super(0);
    }
}
