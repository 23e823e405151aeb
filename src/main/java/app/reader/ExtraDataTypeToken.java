package app.reader;

/**
 * Type token used to parse the mine page config JSON into MinePageConfig.
 */
public final class ExtraDataTypeToken extends TypeToken<MinePageConfig> {
}
