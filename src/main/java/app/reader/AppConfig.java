/*
 * Supplies app-wide values: the app name from string resources through AppHolder's context, a
 * three-line summary of phone model, SDK version and version name with code, and the external
 * storage root. It also keeps screen and bar sizes as mutable statics that other code fills in and
 * reads through plain accessors. The setters store whatever they are given, with no check.
 */
package app.reader;

import android.os.Environment;

import com.torsazo.purereader.R;

/**
 * 应用配置
 */
public final class AppConfig {

    public static String getAppName() {
        return TextUtils2.getStringRes(AppHolder.INSTANCE.getAppContext(), R.string.app_name);
    }

    public static String getDeviceInfo() {
        return "手机型号 " + ValueUtils.getPhoneModel() +
                "\n安卓版本 " + ValueUtils.getSdkVersion() +
                "\n应用版本 " + ValueUtils.getVersionName() + "(" + ValueUtils.getVersionCode() + ")";
    }

    public static String getExternalStoragePath() {
        try {
            // Appends a slash so callers can concatenate relative names. Any exception while
            // reading the directory falls back to /sdcard/, which has the same trailing slash.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } catch (Exception e) {
            return "/sdcard/";
        }
    }

    /**
     * Screen and bar sizes in pixels, from the first activity. -1 means a bar height has not been
     * set yet. The screen sizes start at 0.
     */
    public static int statusBarHeight = -1;
    public static int navigationBarHeight = -1;

    public static int screenWidth;
    public static int screenHeight;


    public static final int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public static final void setNavigationBarHeight(int value) {
        navigationBarHeight = value;
    }

    public static final int getScreenWidth() {
        return screenWidth;
    }

    public static final void setScreenWidth(int value) {
        screenWidth = value;
    }

    public static final int getScreenHeight() {
        return screenHeight;
    }

    public static final void setScreenHeight(int value) {
        screenHeight = value;
    }

    public static final int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static final void setStatusBarHeight(int value) {
        statusBarHeight = value;
    }

}
