/*
 * Lets scripts in a WebView page call native app features and read app, device, account and stored
 * values. Getters return their answer at once, usually as text. File pickers, image pickers and
 * dialogs answer later by calling a named page function through callJsFunction, with either a
 * single-quoted escaped string or a boolean literal as the argument. The two dialog fields keep
 * the most recent dialogs, so the page can close them later with cancelDialog and
 * cancelCommentDialog. Most action methods wrap their body in memScoped; the two back/forward
 * queries instead block the bridge thread until the UI thread answers.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.Keep
import app.reader.ActionHolder
import app.reader.AccountManager
import app.reader.AppConfig
import app.reader.AppHolder
import app.reader.AppSettings2
import app.reader.FilePicker
import app.reader.ImagePicker
import app.reader.MmkvStore
import app.reader.PreferenceStore
import app.reader.ResizableDialog
import app.reader.createDialog
import app.reader.TaskRunner
import app.reader.TextUtils2
import app.reader.ValueUtils
import app.reader.dpToPx
import app.reader.openBrowser
import app.reader.openTitleFragment
import app.reader.ToastHelper
import app.reader.openChat
import app.reader.setAlarmVolume
import app.reader.setMediaVolume
import app.reader.setNotificationVolume
import app.reader.launchActivity
import app.reader.launchActivityWithExtra
import app.reader.vibrateFor
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.activity.main.MainActivity
import com.torsazo.purereader.widget.component.BaseWebView
import java.util.concurrent.FutureTask

/**
 * WebView 基础 JS-Java 执行系统方法桥接实现类
 * @param view 当前 WebView
 * @param activity 当前 Activity 活动
 */
@Keep
open class ClientBaseJsImpl(view: WebView, activity: BaseActivity) : BaseJsImpl(view, activity) {

    /**
     * 使用网页请求提示对话框
     */
    @JvmField
    var dialog: ResizableDialog? = null

    /**
     * 使用网页请求评论对话框
     */
    @JvmField
    var commDialog: ResizableDialog? = null

    /**
     * 转义字符串以便安全放入 JS 单引号字符串中
     */
    private fun String.escapeJs() = replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Divides pixels by the display density and truncates toward zero, so 1080 px at density 2.75
     * gives 392.7, which becomes 392.
     */
    private fun pxToDp(px: Int) = (px / context.resources.displayMetrics.density).toInt()

    /**
     * 选取最终文件
     * @param suffix 允许的后缀文件 - 传入 ALL 将允许选中所有文件
     * @param multi 是否允许多选
     */
    private fun chooseFileFinal(suffix: String, multi: Boolean) {

        // "ALL" selects every suffix FilePicker knows, "pdf|epub" becomes two entries, and any
        // other text, even an empty one, becomes a single-entry array.
        val suffixList = when {
            "ALL" == suffix -> FilePicker.allSuffixes()
            suffix.contains("|") -> suffix.split("|").toTypedArray()
            else -> arrayOf(suffix)
        }

        FilePicker.pickFiles(context, suffixList) {

            // In single mode a choice of more than one file is rejected and the picker opens again
            // with the same arguments, so the page is called back only after an accepted choice.
            if (!multi && it.size > 1) {
                ToastHelper.showAlert("你只能选择一个文件，请重新选择")
                chooseFileFinal(suffix, multi)
                return@pickFiles
            }

            if (multi) {
                // Joins the paths with a pipe and then removes the trailing pipe, so ["a", "b"]
                // becomes "a|b" and an empty list becomes "".
                var result = ""
                it.forEach { path -> result += "$path|" }
                if (result.endsWith("|")) result = result.substring(0, result.length - 1)
                // escapeJs doubles backslashes before escaping single quotes, so the backslash
                // added for a quote is not doubled again; the text C:\x'y is passed as 'C:\\x\'y'.
                callJsFunction("chooseMultiFileCallback", "'${result.escapeJs()}'")
            } else callJsFunction("chooseSingleFileCallback", "'${it[0].escapeJs()}'")
        }
    }

    /**
     * 获取当前 Web
     * @return [BaseWebView]
     */
    private fun getBaseWeb(): BaseWebView = web as BaseWebView

    /**
     * Returns the login state as the text "true" or "false".
     */
    @JavascriptInterface
    fun isLogin() = AccountManager.isUserLoggedIn().toString()

    @JavascriptInterface
    fun logoutWithQuestion() = memScoped { AccountManager.logoutWithPrompt(context) }

    /**
     * Calls AccountManager.showLoginPrompt, not the logoutWithPrompt call used by
     * logoutWithQuestion.
     */
    @JavascriptInterface
    fun logout() = memScoped { AccountManager.showLoginPrompt(context) }

    /**
     * Each showToast variant passes the text unchanged to one ToastHelper style; only
     * showToastOrig uses the platform Toast.
     */
    @JavascriptInterface
    fun showToastS(msg: String) = memScoped { ToastHelper.showSuccess(msg) }

    @JavascriptInterface
    fun showToast(msg: String) = memScoped { ToastHelper.showMessage(msg) }

    @JavascriptInterface
    fun showToastI(msg: String) = memScoped { ToastHelper.showInfo(msg) }

    @JavascriptInterface
    fun showToastW(msg: String) = memScoped { ToastHelper.showWarning(msg) }

    @JavascriptInterface
    fun showToastE(msg: String) = memScoped { ToastHelper.showError(msg) }

    @JavascriptInterface
    fun showToastBS(msg: String) = memScoped { ToastHelper.showBottomSuccess(msg) }

    @JavascriptInterface
    fun showToastBSL(msg: String) = memScoped { ToastHelper.showBottomSuccessLong(msg) }

    @JavascriptInterface
    fun showToastBE(msg: String) = memScoped { ToastHelper.showBottomError(msg) }

    @JavascriptInterface
    fun showToastBEL(msg: String) = memScoped { ToastHelper.showBottomErrorLong(msg) }

    @JavascriptInterface
    fun showToastOrig(msg: String) = memScoped { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }

    /**
     * Text that is not a whole number, such as "1.5" or "", falls back to 0.
     */
    @JavascriptInterface
    fun vibrate(sec: String) = memScoped { vibrateFor(sec.toLongOrNull() ?: 0L) }

    /**
     * The method argument is shown as the message text. Each button calls its page function only
     * when that function's name is not blank. The value passed is parsed with toBoolean, so "TRUE"
     * gives true and "yes" gives false.
     */
    @JavascriptInterface
    fun showDialog(title: String, method: String, checkStr: String,
                   positiveText: String, positiveMethod: String, positiveMethodValue: String,
                   negativeText: String, negativeMethod: String, negativeMethodValue: String,
                   neutralText: String, neutralMethod: String, neutralMethodValue: String) = memScoped {

        // Each call replaces the field, so cancelDialog can reach only the most recent dialog.
        dialog = createDialog(context) {
            it.setTitle(title)
            it.setMessage(method)
            it.disableCancel()
            it.setNegativeButton(negativeText) {
                if (negativeMethod.isNotBlank())
                    callJsFunction(negativeMethod, negativeMethodValue.toBoolean().toString())
            }
            it.addNeutralAction(neutralText) {
                if (neutralMethod.isNotBlank())
                    callJsFunction(neutralMethod, neutralMethodValue.toBoolean().toString())
            }
            it.setPositiveButton(positiveText) {
                if (positiveMethod.isNotBlank())
                    callJsFunction(positiveMethod, positiveMethodValue.toBoolean().toString())
            }
            // No button callback reads this checkbox's state.
            if (checkStr.isNotBlank()) it.addCheckBox(checkStr, true) {}
        }
    }

    @JavascriptInterface
    fun showCommentDialog(title: String, defaultValue: String, positiveText: String,
                          positiveMethod: String, negativeText: String) = memScoped {

        // Replaces any earlier comment dialog in commDialog, in the same way showDialog replaces
        // dialog.
        commDialog = createDialog(context) {
            it.setTitle(title)
            it.setTransparentBackground()
            it.disableCancel()
            it.initInputView()
            it.setInputText(defaultValue)
            // The click parameter is named _ so that it still refers to the dialog, whose input
            // field is read at click time.
            it.setPositiveButton(positiveText) { _ ->
                if (positiveMethod.isNotBlank())
                    // The typed text is escaped before it is placed in quotes, so a quote or
                    // backslash in a comment cannot end the JS string early.
                    callJsFunction(positiveMethod, "'${it.requireInputField().text.toString().escapeJs()}'")
            }
            it.setNegativeButton(negativeText) {}
        }
    }

    /**
     * The safe call makes this do nothing if no dialog has been created yet.
     */
    @JavascriptInterface
    fun cancelDialog() = memScoped { dialog?.cancel() }

    @JavascriptInterface
    fun cancelCommentDialog() = memScoped { commDialog?.cancel() }

    @JavascriptInterface
    fun setScreenLandScape() = memScoped { context.lockLandscape() }

    @JavascriptInterface
    fun setScreenReverseLandScape() = memScoped { context.lockReverseLandscape() }

    @JavascriptInterface
    fun setScreenPortrait() = memScoped { context.lockPortrait() }

    @JavascriptInterface
    fun setScreenReversePortrait() = memScoped { context.lockReversePortrait() }

    @JavascriptInterface
    fun setScreenSensor() = memScoped { context.lockSensor() }

    @JavascriptInterface
    fun setScreenSystem() = memScoped { context.unlockOrientation() }

    @JavascriptInterface
    fun exit() = memScoped { context.finish() }

    @JavascriptInterface
    fun exitApp() = memScoped { context.finishAll() }

    /**
     * Calls finishOtherActivities on the context; exitApp is the method that calls finishAll.
     */
    @JavascriptInterface
    fun finishAll() = memScoped { context.finishOtherActivities() }

    /**
     * Navigation calls are handed to TaskRunner.run inside an ActionHolder, with an empty trailing
     * block.
     */
    @JavascriptInterface
    fun openFragment(path: String) =
        memScoped { TaskRunner.run(ActionHolder { openTitleFragment(context, path) }) {} }

    /**
     * The dir text is converted to an activity class by ValueUtils.toActivityClass; the
     * three-argument overload at the end also passes event and value.
     */
    @JavascriptInterface
    fun openActivity(dir: String) =
        memScoped { TaskRunner.run(ActionHolder { launchActivity(context, ValueUtils.toActivityClass(dir)) }) {} }

    @JavascriptInterface
    fun restartApp() = memScoped { context.restartTopActivity() }

    /**
     * Opens the URL with openBrowser and an empty string as its second argument;
     * openNewPageOutSide goes through ValueUtils.openUrl instead.
     */
    @JavascriptInterface
    fun openNewPage(url: String) =
        memScoped { TaskRunner.run(ActionHolder { openBrowser(context, "", url) }) {} }

    @JavascriptInterface
    fun openNewPageOutSide(url: String) =
        memScoped { TaskRunner.run(ActionHolder { ValueUtils.openUrl(context, url) }) {} }

    @JavascriptInterface
    fun refreshPage() = memScoped { web.reload() }

    @JavascriptInterface
    fun goBack() = memScoped { web.goBack() }

    @JavascriptInterface
    fun goForward() = memScoped { web.goForward() }

    /**
     * These four need the bridged view to be a BaseWebView, because getBaseWeb casts without a
     * check and throws ClassCastException otherwise.
     */
    @JavascriptInterface
    fun disableVerticalScrollBar() = memScoped { getBaseWeb().isVerticalScrollBarEnabled = false }

    @JavascriptInterface
    fun disableHorizontalScrollBar() = memScoped { getBaseWeb().isHorizontalScrollBarEnabled = false }

    @JavascriptInterface
    fun enableVerticalScrollBar() = memScoped { getBaseWeb().isVerticalScrollBarEnabled = true }

    @JavascriptInterface
    fun enableHorizontalScrollBar() = memScoped { getBaseWeb().isHorizontalScrollBarEnabled = true }

    /**
     * The safe calls make this do nothing when there is no main activity or the fragment is
     * missing.
     */
    @JavascriptInterface
    fun refreshLibraryPanel() = memScoped { AppHolder.getMainActivity<MainActivity>()?.getLibrary_ft()?.refreshContent() }

    @JavascriptInterface
    fun reGetAccountInfo() = memScoped { AccountManager.refreshAccount() }

    @JavascriptInterface
    fun refreshAccountPanel() = memScoped { AppHolder.getMainActivity<MainActivity>()?.getMineFragment()?.refreshMenuItems() }

    @JavascriptInterface
    fun getAndroidVersion(): String = ValueUtils.getSystemVersion()

    @JavascriptInterface
    fun getAppVersion(): String = ValueUtils.getAppVersion()

    @JavascriptInterface
    fun getAppVersionCode() = ValueUtils.getVersionCode().toString()

    @JavascriptInterface
    fun getDeviceName(): String = ValueUtils.getDeviceModel()

    @JavascriptInterface
    fun getDeviceId(): String = ValueUtils.getDeviceId()

    @JavascriptInterface
    fun getToken() = AccountManager.getUserToken()

    @JavascriptInterface
    fun getUserId() = AccountManager.getUserId()

    @JavascriptInterface
    fun getUserName() = AccountManager.getUserName()

    @JavascriptInterface
    fun getUserNick() = AccountManager.getNickname()

    /**
     * The sex value is returned as its toString text.
     */
    @JavascriptInterface
    fun getUserSex() = AccountManager.getUser().sex.toString()

    @JavascriptInterface
    fun getUserSignature() = AccountManager.getSignature()

    /**
     * Passes this bridge and the raw menu text to ShowFloatingMenuAction and runs it.
     */
    @JavascriptInterface
    fun showMenu(menu: String) = memScoped { ShowFloatingMenuAction(this, menu).invoke() }

    /**
     * Empty or whitespace-only text is not copied; an alert is shown instead.
     */
    @JavascriptInterface
    fun copyText(str: String) =
        memScoped { if (str.isNotBlank()) ValueUtils.copyToClipboard(context, str) else ToastHelper.showAlert("请重新选择文本") }

    @JavascriptInterface
    fun openChatInterface(task: String) = memScoped { context.openChat(task) }

    // The bridge calls in on its own thread, and a WebView answers only on the UI thread.
    @JavascriptInterface
    fun canGoForward() = FutureTask { web.canGoForward().toString() }.also { context.runOnUiThread(it) }.get()

    /**
     * get() waits until the UI thread has run the task, and it rethrows any failure wrapped in
     * ExecutionException.
     */
    @JavascriptInterface
    fun canGoBack() = FutureTask { web.canGoBack().toString() }.also { context.runOnUiThread(it) }.get()

    @JavascriptInterface
    fun onBackPressed() = memScoped { context.onBackPressed() }

    @JavascriptInterface
    fun chooseSingleFile(suffix: String) = memScoped { chooseFileFinal(suffix, false) }

    @JavascriptInterface
    fun chooseFiles(suffix: String) = memScoped { chooseFileFinal(suffix, true) }

    /**
     * The chosen image path is escaped and single-quoted in the same way as file paths.
     */
    @JavascriptInterface
    fun chooseSingleImage() =
        memScoped { ImagePicker.pickSingleImage(context) { callJsFunction("chooseSingleImageCallback", "'${it.escapeJs()}'") } }

    @JavascriptInterface
    fun chooseImages(maxNum: String) =
        memScoped {

            // maxNum reaches the picker as text converted by TextUtils2.parseIntSafe.
            ImagePicker.pickImages(context, TextUtils2.parseIntSafe(maxNum)) {

                // Uses the same pipe join as chooseFileFinal, so two images give "p1|p2".
                var result = ""
                it.forEach { path -> result += "$path|" }
                if (result.endsWith("|")) result = result.substring(0, result.length - 1)
                callJsFunction("chooseMultiImageCallback", "'${result.escapeJs()}'")
            }
        }

    @JavascriptInterface
    fun isAppNightMode() = AppSettings2.isNightModeActive().toString()

    @JavascriptInterface
    fun isAppNightModeWithSystem() = AppSettings2.isSystemNightMode().toString()

    @JavascriptInterface
    fun getAppFontSizeMode() = AppSettings2.getAppFontSizeMode().toString()

    /**
     * Width and height in dp go through pxToDp; the Px variants return raw pixels.
     */
    @JavascriptInterface
    fun getScreenWidth() = pxToDp(context.resources.displayMetrics.widthPixels).toString()

    @JavascriptInterface
    fun getScreenHeight() = pxToDp(context.resources.displayMetrics.heightPixels).toString()

    @JavascriptInterface
    fun getScreenWidthPx() = context.resources.displayMetrics.widthPixels.toString()

    @JavascriptInterface
    fun getScreenHeightPx() = context.resources.displayMetrics.heightPixels.toString()

    /**
     * The status and navigation bar heights from AppConfig are converted the same way, so 66 px at
     * density 2.75 gives 24.
     */
    @JavascriptInterface
    fun getStatusBarHeight() = pxToDp(AppConfig.getStatusBarHeight()).toString()

    @JavascriptInterface
    fun getStatusBarHeightPx() = AppConfig.getStatusBarHeight().toString()

    @JavascriptInterface
    fun getNavigationHeight() = pxToDp(AppConfig.getNavigationBarHeight()).toString()

    @JavascriptInterface
    fun getNavigationHeightPx() = AppConfig.getNavigationBarHeight().toString()

    @JavascriptInterface
    fun getThemeColor() = AppSettings2.getThemeStyleColor()

    /**
     * The volume text is parsed as a Double, and text such as "abc" falls back to 0.0.
     */
    @JavascriptInterface
    fun setMediaVol(value: String) = memScoped { setMediaVolume(value.toDoubleOrNull() ?: 0.0) }

    @JavascriptInterface
    fun setNotifyVol(value: String) = memScoped { setNotificationVolume(value.toDoubleOrNull() ?: 0.0) }

    @JavascriptInterface
    fun setAlarmVol(value: String) = memScoped { setAlarmVolume(value.toDoubleOrNull() ?: 0.0) }

    /**
     * Values arrive as text: ints are converted with TextUtils2.parseIntSafe and booleans with
     * toBoolean, so only a case-insensitive "true" stores true.
     */
    @JavascriptInterface
    fun mmkvPutInt(key: String, value: String) = memScoped { MmkvStore.INSTANCE.putInt(key, TextUtils2.parseIntSafe(value)) }

    @JavascriptInterface
    fun mmkvPutBoolean(key: String, value: String) = memScoped { MmkvStore.INSTANCE.putBoolean(key, value.toBoolean()) }

    @JavascriptInterface
    fun mmkvPutString(key: String, value: String) = memScoped { MmkvStore.INSTANCE.putValue(key, value) }

    /**
     * A missing key reads as 0, false or "" here; only the int getter converts its result to text.
     */
    @JavascriptInterface
    fun mmkvGetInt(key: String) = MmkvStore.INSTANCE.getInt(key, 0).toString()

    @JavascriptInterface
    fun mmkvGetBoolean(key: String) = MmkvStore.INSTANCE.getBoolean(key, false)

    @JavascriptInterface
    fun mmkvGetString(key: String) = MmkvStore.INSTANCE.getString(key, "")

    /**
     * Converts values in the same way as the mmkv methods, but writes them to PreferenceStore.
     */
    @JavascriptInterface
    fun spPutInt(key: String, value: String) = memScoped { PreferenceStore.putInt2(key, TextUtils2.parseIntSafe(value)) }

    @JavascriptInterface
    fun spPutBoolean(key: String, value: String) = memScoped { PreferenceStore.putBoolean2(key, value.toBoolean()) }

    @JavascriptInterface
    fun spPutString(key: String, value: String) = memScoped { PreferenceStore.putString2(key, value) }

    /**
     * Missing keys default to 0, false and "", as in the mmkv getters.
     */
    @JavascriptInterface
    fun spGetInt(key: String) = PreferenceStore.getIntStored(key, 0).toString()

    @JavascriptInterface
    fun spGetBoolean(key: String) = PreferenceStore.getBooleanStored(key, false)

    @JavascriptInterface
    fun spGetString(key: String) = PreferenceStore.getStringStored(key, "")

    /**
     * Passes event and value with the launch through launchActivityWithExtra, unlike the
     * one-argument openActivity.
     */
    @JavascriptInterface
    fun openActivity(dir: String, event: String, value: String) =
        memScoped { TaskRunner.run(ActionHolder { launchActivityWithExtra(context, ValueUtils.toActivityClass(dir), event, value) }) {} }
}
