/*
 * Configures an EditDialog to show a page's JavaScript alert text and answer its JsResult. setUp
 * sets the message, bottom gravity and horizontal layout, and disables cancel. It then attaches
 * OkClickListener, which closes the dialog and confirms the result so the waiting script resumes.
 */
package com.torsazo.purereader.activity.web;

import android.view.View;
import android.webkit.JsResult;

import app.reader.EditDialog;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.reader.LambdaBase;

public final class JsAlertDialog extends LambdaBase implements Function1 {
    public final String message;
    public final JsResult result;

    public JsAlertDialog(String str, JsResult jsResult) {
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
            this.dialog.cancel();
            // The WebView keeps the script's alert call pending until confirm or cancel is called
            // on this result.
            JsAlertDialog.this.result.confirm();
        }
    }
}
