/*
 * Gson type token that keeps ArrayList<BookCategory> visible at runtime despite erasure.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ChapterRuleListToken extends TypeToken<ArrayList<BookCategory>> {}
