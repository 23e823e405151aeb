/*
 * Configures a Poster to fetch feedback history from the given offset and links every outcome back
 * to its activity. The dismiss, success, failure and message callbacks each keep this request, and
 * they read its activity and clearFirst flag.
 */
package com.torsazo.purereader.activity.main;

import kotlin.jvm.functions.Function1;
import app.reader.LambdaBase;
import kotlin.TuplesKt;
import app.reader.Poster;
import kotlin.Unit;

public final class LoadFeedbacksRequest extends LambdaBase<Unit> implements Function1<Poster, Unit> {
    public final FeedbackHistoryActivity activity;
    /**
     * Offset sent as "count": 0 on a full reload, or the number of items already loaded on a page
     * load.
     */
    public final int count;
    /**
     * Tells the callbacks whether to replace the list or add to it, and whether errors replace the
     * list or are only toasted.
     */
    public final boolean clearFirst;

    public LoadFeedbacksRequest(FeedbackHistoryActivity activity, int count, boolean clearFirst) {
        super(1);
        this.activity = activity;
        this.count = count;
        this.clearFirst = clearFirst;
    }

    @Override
    public Unit invoke(Poster poster) {
        buildRequest(poster);
        return Unit.INSTANCE;
    }

    public final void buildRequest(Poster poster) {
        poster.setRequestPath("feedback", "feedback_history");
        poster.setIncludeAccountInfo();
        poster.setExtraParams(TuplesKt.to("count", count));
        // The dismiss callback stops the spinner and re-enables the list, whichever other callback
        // also runs.
        poster.setDismissCallback(new StopRefreshAction(this));
        poster.setSuccessCallback(new FeedbackListCallback(this, poster));
        poster.setFailureCallback(new ErrorCallback(this));
        poster.setMessageCallback(new MessageCallback(this));
    }
}
