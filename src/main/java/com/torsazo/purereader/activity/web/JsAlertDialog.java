package com.torsazo.purereader.activity.web;

import android.view.View;
import android.webkit.JsResult;

import app.reader.MessageDialog;
import app.reader.oOOOo0Oo;
import app.reader.oOOOoO;
import app.reader.oOOOooOo;

/**
 * Dialog for a page alert(). The JsResult must be answered, so cancel is disabled and the only
 * button confirms it; the page's script waits until then.
 */
public final class JsAlertDialog extends oOOOooOo implements oOOOo0Oo {
    public final String message;
    public final JsResult result;

    public JsAlertDialog(String str, JsResult jsResult) {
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
         * Closes the dialog first, then releases the page's alert() call.
         */
        public final void onOkClick(View view) {
            this.dialog.cancel();
            JsAlertDialog.this.result.confirm();
        }
    }
}
