/*
 * Configures an EditDialog to stand in for a page's JavaScript alert. invoke forwards to onInvoke,
 * which shows the stored message and sets a positive listener. That listener closes the dialog and
 * then confirms the stored JsResult. onInvoke then sets bottom gravity, horizontal layout and
 * disableCancel.
 */
package com.torsazo.purereader.activity.web;

import android.view.View;
import android.webkit.JsResult;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.reader.LambdaBase;

import app.reader.EditDialog;

public final class JsAlertAction extends LambdaBase<Unit> implements Function1<EditDialog, Unit> {
    public final String message;
    public final JsResult result;

    public JsAlertAction(String message, JsResult result) {
        super(1);
        this.message = message;
        this.result = result;
    }

    public final void onInvoke(EditDialog dialog) {
        dialog.setMessage(this.message);
        // Captures the dialog and the outer instance, so each alert's listener confirms only the
        // JsResult it was built with.
        final class ConfirmAction extends LambdaBase<Unit> implements Function1<View, Unit> {
            @Override
            public Unit invoke(View view) {
                onInvoke(view);
                return Unit.INSTANCE;
            }

            public final void onInvoke(View view) {
                dialog.cancel();
                JsAlertAction.this.result.confirm();
            }

            public ConfirmAction() {
                super(1);
            }
        }
        dialog.setPositiveClickListener(new ConfirmAction());
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.disableCancel();
    }

    @Override
    public Unit invoke(EditDialog dialog) {
        this.onInvoke(dialog);
        return Unit.INSTANCE;
    }
}
