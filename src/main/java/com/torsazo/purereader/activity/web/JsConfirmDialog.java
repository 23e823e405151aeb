/*
 * Configures an EditDialog for a page's JavaScript confirm prompt, tied to the JsResult the
 * WebView is waiting on. setUp attaches two listeners. OkClickListener closes the dialog and
 * confirms, so the page's confirm() returns true; CancelClickListener closes it and cancels, so
 * confirm() returns false. Cancel on the dialog itself is disabled, so the answer comes from one
 * of the two buttons.
 */
package com.torsazo.purereader.activity.web;

import android.view.View;
import android.webkit.JsResult;

import app.reader.EditDialog;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.reader.LambdaBase;

public final class JsConfirmDialog extends LambdaBase implements Function1 {
    public final String message;
    public final JsResult result;

    public JsConfirmDialog(String str, JsResult jsResult) {
        super(1);
        this.message = str;
        this.result = jsResult;
    }

    @Override
    public Object invoke(Object obj) {
        setUp((EditDialog) obj);
        return Unit.INSTANCE;
    }

    public final void setUp(final EditDialog messageDialog) {
        messageDialog.setMessage(this.message);
        messageDialog.setPositiveClickListener(new OkClickListener(messageDialog));
        // Unlike JsAlertDialog, a negative listener is set here, and it maps to cancel on the
        // result.
        messageDialog.setNegativeClickListener(new CancelClickListener(messageDialog));
        messageDialog.setGravityBottom();
        messageDialog.setHorizontalLayout();
        messageDialog.disableCancel();
    }

    final class OkClickListener extends LambdaBase implements Function1 {
        final EditDialog dialog;

        OkClickListener(EditDialog messageDialog) {
            super(1);
            this.dialog = messageDialog;
        }

        @Override
        public Object invoke(Object obj) {
            onOkClick((View) obj);
            return Unit.INSTANCE;
        }

        public final void onOkClick(View view) {
            // Each listener closes the dialog before answering the result.
            this.dialog.cancel();
            JsConfirmDialog.this.result.confirm();
        }
    }

    final class CancelClickListener extends LambdaBase implements Function1 {
        final EditDialog dialog;

        CancelClickListener(EditDialog messageDialog) {
            super(1);
            this.dialog = messageDialog;
        }

        @Override
        public Object invoke(Object obj) {
            onCancelClick((View) obj);
            return Unit.INSTANCE;
        }

        public final void onCancelClick(View view) {
            this.dialog.cancel();
            JsConfirmDialog.this.result.cancel();
        }
    }
}
