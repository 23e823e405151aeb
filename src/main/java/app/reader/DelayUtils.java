package app.reader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The storage manager's books row: opens the system's storage page, where the space that the
 * books take shows beside the rest of the device.
 */
public final class DelayUtils {

    private DelayUtils() {
    }

    public static void openStorage(Context context) {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showWarning("无法打开系统存储设置");
        }
    }
}
