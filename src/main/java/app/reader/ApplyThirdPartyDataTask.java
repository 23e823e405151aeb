package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Applies vibration mode, system night mode and app font size from a downloaded UserDataBean.
 */
public final class ApplyThirdPartyDataTask extends LambdaBase implements Function0<Unit> {
    public final UserDataBean userData;

    public ApplyThirdPartyDataTask(UserDataBean userDataBean) {
        super(0);
        this.userData = userDataBean;
    }

    @Override
    public Object invoke() {
        apply();
        return Unit.INSTANCE;
    }

    public final void apply() {
        // A null or empty preferences JSON leaves all three settings as they are. Nothing is reset
        // to defaults.
        if (userData.getPreferencesConfig() == null || !TextUtils2.isNotEmpty(userData.getPreferencesConfig())) {
            return;
        }
        String json = userData.getPreferencesConfig();
        Type type = new ThirdPartyDataTypeToken().getType();
        Type rawType;
        // 泛型参数全为通配符时按原始类型解析
        if (type instanceof ParameterizedType && TypeUtils.isWildcard((ParameterizedType) type)) {
            rawType = ((ParameterizedType) type).getRawType();
        } else {
            rawType = TypeUtils.resolveWildcards(type);
        }
        PreferencesConfig config = (PreferencesConfig) new Gson().fromJson(json, rawType);
        AppSettings2.setVibrationMode(config.getVibrationMode());
        AppSettings2.setSystemNightMode(config.isNightModeSystem());
        AppSettings2.setAppFontSizeMode(config.getAppFontSizeMode());
    }
}
