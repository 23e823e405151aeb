/*
 * Server-message callback of a feedback-history load. It always hides the list and shows the
 * message as status text, even on a page load.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import app.reader.RequestHelperKt;
import kotlin.Unit;

public final class MessageCallback extends LambdaBase<Unit> implements Function1<String, Unit> {
    public final LoadFeedbacksRequest request;

    public MessageCallback(LoadFeedbacksRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public Unit invoke(String s) {
        showMessage(s);
        return Unit.INSTANCE;
    }

    public final void showMessage(String message) {
        // The raw message is turned into display text by RequestHelperKt.errorMessage first.
        FeedbackHistoryActivity.showLoadingState(request.activity, false, RequestHelperKt.errorMessage(message));
    }
}
