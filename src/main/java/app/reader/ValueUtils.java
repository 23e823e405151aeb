package app.reader;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import kotlin.jvm.functions.Function0;

/**
 * Small helpers that the whole program calls: conditional values, delayed and main-thread runs,
 * network and permission checks, device and version info, the clipboard and app restarts.
 * initValues and initLayouts run once from AppHolder.init, after the application is stored.
 */
public final class ValueUtils {

    private static Context appContext;
    private static Handler mainHandler;
    private static float density = 1f;
    private static int statusBarHeight;
    private static long lastThrottledRun;

    private ValueUtils() {
    }

    // ---- start ----

    /** Keeps the application context and the main-thread handler. */
    public static void initValues() {
        appContext = AppHolder.INSTANCE.getAppContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Reads the screen density and the status bar height once. */
    public static void initLayouts() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        density = metrics.density;
        statusBarHeight = readStatusBarHeight(context());
    }

    private static Context context() {
        if (appContext == null) {
            appContext = AppHolder.INSTANCE.getAppContext();
        }
        return appContext;
    }

    private static Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // ---- conditional values: the value when the condition holds, else null ----

    public static <T> T valueIf(boolean condition, T value) {
        return condition ? value : null;
    }

    public static <T> T pick(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T chooseValue(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T select(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T selectValue(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T selectIf(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T pickValue(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T choose(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T ifTrue(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T takeIf(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T takeIfTrue(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static <T> T valueIfTrue(boolean condition, T value) {
        return valueIf(condition, value);
    }

    public static String textIfTrue(boolean condition, String text) {
        return valueIf(condition, text);
    }

    // ---- running later or on the main thread ----

    public static boolean post(Function0<?> block) {
        return handler().post(() -> block.invoke());
    }

    public static boolean runDelayed(Function0<?> block) {
        return post(block);
    }

    public static boolean runDelayed(long delayMillis, Function0<?> block) {
        return handler().postDelayed(() -> block.invoke(), delayMillis);
    }

    public static boolean postDelayed(long delayMillis, Function0<?> block) {
        return runDelayed(delayMillis, block);
    }

    public static boolean delay(long delayMillis, Function0<?> block) {
        return runDelayed(delayMillis, block);
    }

    /** Blocks the calling thread for the given time. */
    public static void delay(long delayMillis) {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Queues the block on the main thread. */
    public static boolean runAction(Function0<?> block) {
        return post(block);
    }

    /** Runs the block at once when called on the main thread, else queues it there. */
    public static void runOnUi(Function0<?> block) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke();
        } else {
            post(block);
        }
    }

    /**
     * Runs the action and returns true when at least intervalMillis have passed since the last run
     * through here; otherwise does nothing and returns false.
     */
    public static synchronized boolean runThrottled(long intervalMillis, Function0<?> action) {
        long now = System.currentTimeMillis();
        if (now - lastThrottledRun < intervalMillis) {
            return false;
        }
        lastThrottledRun = now;
        action.invoke();
        return true;
    }

    // ---- network and permissions ----

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean hasStoragePermission() {
        Context context = context();
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStoragePermitted() {
        return hasStoragePermission();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The settings store is MMKV (MmkvStore); SharedPreferences is the fallback when this is off. */
    public static boolean isMmkvEnabled() {
        return true;
    }

    // ---- device and version info ----

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static boolean isDebugMode() {
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The system's own dark theme (Android 10 on) is on, which "night follows the system" follows. */
    public static boolean isDarkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The version this build was released as; UpdateSettings compares it with the server's latest. */
    public static String getChannel() {
        return getVersionName();
    }

    private static int readStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : (int) (24 * density);
    }

    public static int statusBarHeight(Context context) {
        if (statusBarHeight <= 0) {
            statusBarHeight = readStatusBarHeight(context);
        }
        return statusBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        return statusBarHeight(context);
    }

    // ---- clipboard, links, images ----

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }

    /** Puts the error details on the clipboard, so that the user can paste them into feedback. */
    public static void reportError(Context context, String details) {
        copyText(context, details);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showAlert("没有可以打开链接的应用");
        }
    }

    /** Shows the picture at the URL full screen (ViewDialogs' image viewer). */
    public static void showImageByUrl(Context context, String url) {
        ViewDialogsKt.showImageByUrl(context, url);
    }

    /** There is no profile screen of other users: the user's id is shown. */
    public static void openUserProfile(Context context, String userId) {
        ToastHelper.showInfo("用户 ID：" + userId);
    }

    /** The activity class of the given name, for the pages' JavaScript bridge. */
    public static Class<?> toActivityClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No activity " + className, e);
        }
    }

    // ---- restarts ----

    /** Starts the launcher activity in a new task and ends the current process. */
    public static void restartApp() {
        Context context = context();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }

    /** Ends the process after a crash report, so that the next start begins clean. */
    public static void reset() {
        Process.killProcess(Process.myPid());
    }
}
