package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Applies the mine panel flags from a downloaded UserDataBean. It is queued as its own TaskRunner
 * task.
 */
public final class ApplyExtraDataTask extends LambdaBase implements Function0<Unit> {
    public final UserDataBean userData;

    public ApplyExtraDataTask(UserDataBean userDataBean) {
        super(0);
        this.userData = userDataBean;
    }

    @Override
    public Object invoke() {
        apply();
        return Unit.INSTANCE;
    }

    public final void apply() {
        // A null or empty config skips the update, so both panel flags keep their current values.
        if (userData.getMinePageConfig() == null || !TextUtils2.isNotEmpty(userData.getMinePageConfig())) {
            return;
        }
        String json = userData.getMinePageConfig();
        Type type = new ExtraDataTypeToken().getType();
        Type rawType;
        // 泛型参数全为通配符时按原始类型解析
        if (type instanceof ParameterizedType && TypeUtils.isWildcard((ParameterizedType) type)) {
            rawType = ((ParameterizedType) type).getRawType();
        } else {
            rawType = TypeUtils.resolveWildcards(type);
        }
        MinePageConfig config = (MinePageConfig) new Gson().fromJson(json, rawType);
        AppSettings2.setMinePanelSignShow(config.isSignShow());
        AppSettings2.setMinePanelBookCoinShow(config.isBookCoinShow());
    }
}
