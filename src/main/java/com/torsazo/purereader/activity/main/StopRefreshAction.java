/*
 * Dismiss callback of a feedback-history load. It stops the pull-to-refresh spinner and re-enables
 * the list.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function0;
import app.reader.LambdaBase;
import kotlin.Unit;

public final class StopRefreshAction extends LambdaBase<Unit> implements Function0<Unit> {
    public final LoadFeedbacksRequest request;

    public StopRefreshAction(LoadFeedbacksRequest request) {
        super(0);
        this.request = request;
    }

    @Override
    public Unit invoke() {
        hideLoading();
        return Unit.INSTANCE;
    }

    public final void hideLoading() {
        FeedbackHistoryActivity.getSwipeLayout(request.activity).setRefreshing(false);
        // Undoes the setEnabled(false) from the load-more listener, so later page loads can start
        // again.
        FeedbackHistoryActivity.getList(request.activity).setEnabled(true);
    }
}
