/*
 * Gson type token that carries the ArrayList<ChapterName> generic type at runtime.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ChapterRuleListTokenF extends TypeToken<ArrayList<ChapterName>> {}
