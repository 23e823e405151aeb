package app.reader;

import java.util.ArrayList;

/**
 * Subclass keeps ArrayList<NoteData> readable at runtime for Gson despite type erasure.
 */
public final class ChapterRuleListTokenE extends TypeToken<ArrayList<NoteData>> {}
