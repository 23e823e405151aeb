/*
 * Type token that carries the ArrayList<ReadDuration> element type into Gson at runtime.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ChapterRuleListTokenC extends TypeToken<ArrayList<ReadDuration>> {}
