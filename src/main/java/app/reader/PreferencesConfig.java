/*
 * Holds three app preference values, two integer modes and a flag, set together through the
 * constructor. The annotations give the JSON keys, and equals, hashCode and toString cover all
 * three fields.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class PreferencesConfig implements Serializable {
    @SerializedName("vibrationMode")
    public int vibrationMode;
    @SerializedName("isNightModeSystem")
    public boolean nightModeSystem;
    @SerializedName("appFontSizeMode")
    public int appFontSizeMode;

    /**
     * The mode integers are stored without a range check, so any int is accepted.
     */
    public PreferencesConfig(int vibrationMode, boolean nightModeSystem, int appFontSizeMode) {
        this.vibrationMode = vibrationMode;
        this.nightModeSystem = nightModeSystem;
        this.appFontSizeMode = appFontSizeMode;
    }

    public final boolean isNightModeSystem() {
        return nightModeSystem;
    }

    public final int getVibrationMode() {
        return vibrationMode;
    }

    public final int getAppFontSizeMode() {
        return appFontSizeMode;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PreferencesConfig) {
                final PreferencesConfig it = (PreferencesConfig) other;
                if (this.vibrationMode == it.vibrationMode && this.nightModeSystem == it.nightModeSystem && this.appFontSizeMode == it.appFontSizeMode) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // vibrationMode is multiplied by 31 before the flag is added, which gives the same result
        // as the usual 31-step chain. For vibrationMode 2, the flag true and appFontSizeMode 1,
        // the hash is (2*31 + 1)*31 + 1 = 1954.
        int vibrationModeBit = (vibrationMode * 31);
        int nightModeSystemBit = 0;
        if (nightModeSystem) {
            // isNightModeSystem true
            nightModeSystemBit +=1;
        }
        return (((vibrationModeBit + nightModeSystemBit) * 31) +
                appFontSizeMode);
    }

    @Override
    public String toString() {
        return "PreferencesConfigBean(vibrationMode=" + vibrationMode + ", isNightModeSystem=" + nightModeSystem + ", appFontSizeMode=" + appFontSizeMode + ")";
    }
}
