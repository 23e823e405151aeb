/*
 * Carries the generic type ArrayList<FeedbackHistoryBean> for Gson parsing.
 */
package com.torsazo.purereader.activity.main;

import app.reader.FeedbackHistoryBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class FeedbackListTypeToken extends TypeToken<ArrayList<FeedbackHistoryBean>> {
}
