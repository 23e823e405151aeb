package app.reader;

/**
 * Type token used to parse the preferences JSON into PreferencesConfig.
 */
public final class ThirdPartyDataTypeToken extends TypeToken<PreferencesConfig> {
}
