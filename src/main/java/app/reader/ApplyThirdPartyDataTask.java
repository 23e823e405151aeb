/*
 * Parses the preferences JSON held in a UserDataBean and writes its vibration mode, system
 * night-mode flag and app font-size mode into AppSettings2. DownloadSyncRequest queues it on
 * TaskRunner after a download.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class ApplyThirdPartyDataTask extends LambdaBase<Unit> implements Function0<Unit> {
    public final UserDataBean userData;

    public ApplyThirdPartyDataTask(UserDataBean userDataBean) {
        super(0);
        this.userData = userDataBean;
    }

    @Override
    public Unit invoke() {
        apply();
        return Unit.INSTANCE;
    }

    public final void apply() {
        // A null or empty preferences string ends the task early and leaves all three settings
        // unchanged.
        if (userData.getPreferencesConfig() == null || !TextUtils2.isNotEmpty(userData.getPreferencesConfig())) {
            return;
        }
        String json = userData.getPreferencesConfig();
        // A TypeToken subclass carries the target type, so Gson maps the JSON onto
        // PreferencesConfig.
        Type type = new ThirdPartyDataTypeToken().getType();
        // The token's type has no wildcards, so Gson reads it as it is.
        PreferencesConfig config = (PreferencesConfig) new Gson().fromJson(json, type);
        AppSettings2.setVibrationMode(config.getVibrationMode());
        AppSettings2.setSystemNightMode(config.isNightModeSystem());
        AppSettings2.setAppFontSizeMode(config.getAppFontSizeMode());
    }
}
