/*
 * Type token for Gson that carries the BookConfigBean type, which is not a list.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

public final class ChapterRuleTokenD extends TypeToken<BookConfigBean> {}
