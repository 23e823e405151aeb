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

    /**
     * The path always ends with "/", so callers can append a file name directly. If the storage
     * lookup throws, "/sdcard/" is used.
     */
    public static String getExternalStoragePath() {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } catch (Exception e) {
            return "/sdcard/";
        }
    }

    /**
     * -1 means line spacing or font size has not been set yet. Both colors start at 0.
     */
    public static int lineSpacing = -1;
    public static int fontSize = -1;

    public static int bgColor;
    public static int textColor;


    public static final int getFontSize() {
        return fontSize;
    }

    public static final void setFontSize(int value) {
        fontSize = value;
    }

    public static final int getBgColor() {
        return bgColor;
    }

    public static final void setBgColor(int value) {
        bgColor = value;
    }

    public static final int getTextColor() {
        return textColor;
    }

    public static final void setTextColor(int value) {
        textColor = value;
    }

    public static final int getLineSpacing() {
        return lineSpacing;
    }

    public static final void setLineSpacing(int value) {
        lineSpacing = value;
    }

}
