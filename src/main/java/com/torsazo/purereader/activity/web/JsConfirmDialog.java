package com.torsazo.purereader.activity.web;

import android.view.View;
import android.webkit.JsResult;

import app.reader.MessageDialog;
import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Dialog for a page confirm(). Cancel is disabled, so the JsResult is always answered by exactly
 * one of the two buttons.
 */
public final class JsConfirmDialog extends oOOOooOo implements oOOOo0Oo {
    public final String message;
    public final JsResult result;

    public JsConfirmDialog(String str, JsResult jsResult) {
        super(1);
        this.message = str;
        this.result = jsResult;
    }

    @Override
    public Object a(Object obj) {
        setUp((MessageDialog) obj);
        return oOOOoO.a;
    }

    public final void setUp(final MessageDialog messageDialog) {
        messageDialog.setMessage(this.message);
        messageDialog.setPositiveClickListener(new OkClickListener(messageDialog));
        messageDialog.setNegativeClickListener(new CancelClickListener(messageDialog));
        messageDialog.setGravityBottom();
        messageDialog.setHorizontalLayout();
        messageDialog.disableCancel();
    }

    final class OkClickListener extends oOOOooOo implements oOOOo0Oo {
        final MessageDialog dialog;

        OkClickListener(MessageDialog messageDialog) {
            super(1);
            this.dialog = messageDialog;
        }

        @Override
        public Object a(Object obj) {
            onOkClick((View) obj);
            return oOOOoO.a;
        }

        /**
         * OK makes the page's confirm() return true.
         */
        public final void onOkClick(View view) {
            this.dialog.cancel();
            JsConfirmDialog.this.result.confirm();
        }
    }

    final class CancelClickListener extends oOOOooOo implements oOOOo0Oo {
        final MessageDialog dialog;

        CancelClickListener(MessageDialog messageDialog) {
            super(1);
            this.dialog = messageDialog;
        }

        @Override
        public Object a(Object obj) {
            onCancelClick((View) obj);
            return oOOOoO.a;
        }

        /**
         * Cancel makes the page's confirm() return false, and also closes the dialog.
         */
        public final void onCancelClick(View view) {
            this.dialog.cancel();
            JsConfirmDialog.this.result.cancel();
        }
    }
}
