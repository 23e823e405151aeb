package app.reader;

import com.google.gson.reflect.TypeToken;

/**
 * Type token used to parse the preferences JSON into PreferencesConfig.
 */
public final class ThirdPartyDataTypeToken extends TypeToken<PreferencesConfig> {
}
