/*
 * Success callback of a feedback-history load. It parses the JSON payload with Gson into
 * FeedbackHistoryBean items and appends them to the activity's shared list. On a full reload it
 * clears that list first. It then shows the list with an empty status text and notifies the
 * adapter.
 */
package com.torsazo.purereader.activity.main;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;
import app.reader.FeedbackHistoryBean;
import app.reader.LambdaBase;
import app.reader.Poster;
import app.reader.TypeUtils;
import kotlin.Unit;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class FeedbackListCallback extends LambdaBase<Unit> implements Function1<String, Unit> {
    public final LoadFeedbacksRequest request;
    public final Poster poster;

    public FeedbackListCallback(LoadFeedbacksRequest request, Poster poster) {
        super(1);
        this.request = request;
        this.poster = poster;
    }

    @Override
    public Unit invoke(String s) {
        parseFeedbacks(s);
        return Unit.INSTANCE;
    }

    public final void parseFeedbacks(String payload) {
        if (request.clearFirst) {
            // Clearing happens on arrival rather than when the request is sent, so old items stay
            // on screen until new data replaces them.
            request.activity.getFeedbacks().clear();
        }

        // Wildcard parameterized types are parsed by their raw type
        Type type = new FeedbackListTypeToken().getType();
        if (type instanceof ParameterizedType && TypeUtils.isWildcard((ParameterizedType) type)) {
            type = ((ParameterizedType) type).getRawType();
        } else {
            // Every other type goes through TypeUtils.resolveWildcards before being given to Gson.
            type = TypeUtils.resolveWildcards(type);
        }

        // Each parsed item is added in payload order after the existing ones, so a page load
        // extends the list.
        for (FeedbackHistoryBean item : (Iterable<FeedbackHistoryBean>) new Gson().fromJson(payload, type)) {
            request.activity.getFeedbacks().add(item);
        }

        // Called even when the page is empty, so the status text is hidden and the list is shown.
        FeedbackHistoryActivity.showLoadingState(request.activity, true, "");
        FeedbackHistoryActivity.getAdapter(request.activity).notifyDataSetChanged();
    }
}
