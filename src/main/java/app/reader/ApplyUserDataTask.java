/*
 * Parses the main-page JSON held in a UserDataBean and writes its bookshelf settings into
 * AppSettings2: the recent and grid layout flags, the recent book count, the last filter index and
 * name, and the shelf margin. DownloadSyncRequest queues it on TaskRunner after a download.
 */
package app.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class ApplyUserDataTask extends LambdaBase<Unit> implements Function0<Unit> {
    public final UserDataBean userData;

    public ApplyUserDataTask(UserDataBean userDataBean) {
        super(0);
        this.userData = userDataBean;
    }

    @Override
    public Unit invoke() {
        apply();
        return Unit.INSTANCE;
    }

    public final void apply() {
        // Returns before parsing when there is no main-page config string, so none of the six
        // settings is touched.
        if (userData.getMainPageConfig() == null || !TextUtils2.isNotEmpty(userData.getMainPageConfig())) {
            return;
        }
        String json = userData.getMainPageConfig();
        // The TypeToken subclass gives Gson MainPageConfig as the target type.
        Type type = new SettingsTypeToken().getType();
        // The token's type has no wildcards, so Gson reads it as it is.
        MainPageConfig config = (MainPageConfig) new Gson().fromJson(json, type);
        AppSettings2.setEnableRecentLayout(config.isRecentLayout());
        AppSettings2.setEnableGirdLayout(config.isGridLayout());
        AppSettings2.setRecentBookCount(config.getRecentBookCount());
        AppSettings2.setLastFilterIndex(config.getLastFilterIndex());
        AppSettings2.setLastFilterName(config.getLastFilterName());
        AppSettings2.setBookShelfMargin(config.getBookShelfMargin());
    }
}
