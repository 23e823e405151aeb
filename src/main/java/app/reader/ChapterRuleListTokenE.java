/*
 * Type token that keeps the ArrayList<NoteData> element type readable by Gson.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ChapterRuleListTokenE extends TypeToken<ArrayList<NoteData>> {}
