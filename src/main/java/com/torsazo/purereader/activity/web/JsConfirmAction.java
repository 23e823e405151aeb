package com.torsazo.purereader.activity.web;

import android.view.View;
import android.webkit.JsResult;

import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

import app.reader.MessageDialog;

public final class JsConfirmAction extends oOOOooOo implements oOOOo0Oo<MessageDialog, oOOOoO> {
    public final String message;
    public final JsResult result;

    public JsConfirmAction(String message, JsResult result) {
        super(1);
        this.message = message;
        this.result = result;
    }

    public final void invoke(MessageDialog dialog) {
        dialog.setMessage(this.message);
        final class ConfirmAction extends oOOOooOo implements oOOOo0Oo<View, oOOOoO> {
            @Override
            public oOOOoO a(View view) {
                invoke(view);
                return oOOOoO.a;
            }

            public final void invoke(View view) {
                dialog.cancel();
                JsConfirmAction.this.result.confirm();
            }

            public ConfirmAction() {
                super(1);
            }
        }
        dialog.setPositiveClickListener(new ConfirmAction());
        final class CancelAction extends oOOOooOo implements oOOOo0Oo<View, oOOOoO> {
            @Override
            public oOOOoO a(View view) {
                invoke(view);
                return oOOOoO.a;
            }

            public final void invoke(View view) {
                dialog.cancel();
                JsConfirmAction.this.result.cancel();
            }

            public CancelAction() {
                super(1);
            }
        }
        dialog.setNegativeClickListener(new CancelAction());
        dialog.setGravityBottom();
        dialog.setHorizontalLayout();
        dialog.disableCancel();
    }

    @Override
    public oOOOoO a(MessageDialog dialog) {
        this.invoke(dialog);
        return oOOOoO.a;
    }
}
