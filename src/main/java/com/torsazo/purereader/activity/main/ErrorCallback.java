/*
 * Handles a failed feedback-history load for the LoadFeedbacksRequest it was built with, given a
 * numeric mode and a message. On a full reload (clearFirst) the message replaces the list as
 * status text. On a page load the list stays and the message is toasted, unless
 * TextUtils2.isUnderscoreZero holds for it.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function2;
import app.reader.LambdaBase;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import kotlin.Unit;

public final class ErrorCallback extends LambdaBase<Unit> implements Function2<Integer, String, Unit> {
    public final LoadFeedbacksRequest request;

    public ErrorCallback(LoadFeedbacksRequest request) {
        super(2);
        this.request = request;
    }

    @Override
    public Unit invoke(Integer integer, String message) {
        handleError(integer.intValue(), message);
        return Unit.INSTANCE;
    }

    public final void handleError(int mode, String message) {
        // Mode 204 differs from other modes only on a page load, where it gives an info toast
        // instead of an alert.
        if (mode == 204) {
            if (request.clearFirst) {
                FeedbackHistoryActivity.showLoadingState(request.activity, false, message);
            } else if (!TextUtils2.isUnderscoreZero(message)) {
                ToastHelper.showInfo(message);
            }
        } else if (request.clearFirst) {
            FeedbackHistoryActivity.showLoadingState(request.activity, false, message);
        } else if (!TextUtils2.isUnderscoreZero(message)) {
            ToastHelper.showAlert(message);
        }
    }
}
