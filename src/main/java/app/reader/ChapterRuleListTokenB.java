package app.reader;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclass keeps ArrayList<BookRecord> readable at runtime for Gson despite type erasure.
 */
public final class ChapterRuleListTokenB extends TypeToken<ArrayList<BookRecord>> {}
