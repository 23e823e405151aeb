/*
 * Gson type token for MinePageConfig, used by ApplyExtraDataTask.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

public final class ExtraDataTypeToken extends TypeToken<MinePageConfig> {
}
