/*
 * Gson type token for MainPageConfig, used by ApplyUserDataTask.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

public final class SettingsTypeToken extends TypeToken<MainPageConfig> {
}
