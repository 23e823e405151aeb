/*
 * Parses the mine-page JSON held in a UserDataBean and copies its sign and book-coin visibility
 * flags into AppSettings2. DownloadSyncRequest queues it on TaskRunner after a download.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class ApplyExtraDataTask extends LambdaBase<Unit> implements Function0<Unit> {
    public final UserDataBean userData;

    public ApplyExtraDataTask(UserDataBean userDataBean) {
        super(0);
        this.userData = userDataBean;
    }

    @Override
    public Unit invoke() {
        apply();
        return Unit.INSTANCE;
    }

    public final void apply() {
        // A null config string, or one that isNotEmpty rejects, ends the task early, so both
        // visibility settings keep their local values.
        if (userData.getMinePageConfig() == null || !TextUtils2.isNotEmpty(userData.getMinePageConfig())) {
            return;
        }
        String json = userData.getMinePageConfig();
        Type type = new ExtraDataTypeToken().getType();
        // The token's type has no wildcards, so Gson reads it as it is.
        MinePageConfig config = (MinePageConfig) new Gson().fromJson(json, type);
        AppSettings2.setMinePanelSignShow(config.isSignShow());
        AppSettings2.setMinePanelBookCoinShow(config.isBookCoinShow());
    }
}
