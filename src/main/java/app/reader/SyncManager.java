/*
 * Holds process-wide sync state and the entry points that start a sync. A static in-progress flag
 * keeps requests from overlapping, and a first-sync flag makes the first call download and later
 * calls upload. The last sync date is persisted through a PrefDelegate under the key
 * last_sync_date. Both request methods set the flag before launching, and each request's dismiss
 * action clears it.
 */
package app.reader;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class SyncManager {
    /**
     * 是否正在进行云同步
     */
    public static boolean syncInProgress;
    /**
     * lastSyncDate 属性的引用, 供委托读写时使用
     */
    public static final KProperty[] propertyRefs;

    static {
        // This property reference is the KProperty argument that the delegate's getValue and
        // setValue receive at propertyRefs[0].
        MutablePropertyReference1Impl lastSyncDateProperty = new MutablePropertyReference1Impl(SyncManager.class, "lastSyncDate", "getLastSyncDate$app_release()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(lastSyncDateProperty);
        propertyRefs = new KProperty[]{lastSyncDateProperty};
    }

    /**
     * 单例对象
     */
    public static final SyncManager instance = new SyncManager();
    public static final SyncManager INSTANCE = instance;
    /**
     * 初次同步标识
     */
    public static boolean firstSync = true;
    /**
     * 最后同步时间的设置委托代理。
     */
    public static final PrefDelegate lastSyncDateDelegate = new PrefDelegate("last_sync_date", "_0");

    public final String getLastSyncDate() {
        return (String) lastSyncDateDelegate.getValue(this, propertyRefs[0]);
    }

    public final void setLastSyncDate(String date) {
        lastSyncDateDelegate.setValue(this, propertyRefs[0], date);
    }

    /**
     * The SyncManager argument is not read, because the flag is static.
     */
    public static final void setSyncInProgress(SyncManager syncManager, boolean inProgress) {
        syncInProgress = inProgress;
    }

    /**
     * 上传本地数据进行同步
     */
    public final void requestSync(Context context, Function2<? super Boolean, ? super String, Unit> action) {
        // The flag is set before launching so that a syncIfNeeded call arriving meanwhile skips
        // starting another request.
        syncInProgress = true;
        RequestHelperKt.launchWithContext(context, new UploadSyncRequest(action));
    }

    /**
     * 用户已登录且开启自动同步时同步数据: 首次下载, 之后上传.
     */
    public final void syncIfNeeded(Context context) {
        if (AccountManager.INSTANCE.isUserLoggedIn() && AccountManager.INSTANCE.isUserAutoSync()) {
            // firstSync is cleared even when a sync is already running. For example, a first call
            // that arrives during an upload only flips the flag, so the download is not attempted
            // later.
            if (firstSync) {
                firstSync = false;
                if (!syncInProgress) {
                    requestSyncWithCallback(context, SyncDoneCallback.INSTANCE);
                }
            } else if (!syncInProgress) {
                requestSync(context, NoOpSyncCallback.INSTANCE);
            }
        }
    }

    /**
     * 从服务器下载数据进行同步
     */
    public final void requestSyncWithCallback(Context context, Function2<? super Boolean, ? super String, Unit> action) {
        syncInProgress = true;
        RequestHelperKt.launchWithContext(context, new DownloadSyncRequest(action));
    }
}
