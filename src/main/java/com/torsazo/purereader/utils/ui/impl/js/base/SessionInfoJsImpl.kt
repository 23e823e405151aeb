/*
 * Exposes a WebView's JavaScript bridge methods that let page scripts query device, app, theme and
 * user details, read and write key-value settings in two stores, drive navigation, dialogs,
 * toasts, volume and screen orientation, and pick files or images. Bridge calls arrive as strings;
 * numeric and boolean results are converted with toJs before they are returned. File and image
 * picks finish asynchronously: the picker callback sends the chosen paths back by calling a fixed
 * JS function name with one single-quoted string argument. Most actions are wrapped in memScoped,
 * while plain getters return directly.
 */
package com.torsazo.purereader.utils.ui.impl.js.base

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.torsazo.purereader.activity.base.BaseActivity
import i.AppUtil
import i.FileChooser
import i.ImagePicker
import i.Mmkv
import i.SystemUtil
import i.UserUtil
import i.isNightMode
import i.isNightModeWithSystem
import i.jump
import i.jumpFragment
import i.mmkvReadBooleanValue
import i.mmkvWriteBooleanValue
import i.mmkvWriteStringValue
import i.onFailure
import i.pxToDp
import i.runClass
import i.safeRun
import i.showDialog
import i.spReadBooleanValue
import i.spReadIntValue
import i.spReadStringValue
import i.spWriteBooleanValue
import i.spWriteIntValue
import i.spWriteStringValue
import i.toInt
import i.toJs
import i.toJsWithPoundKey
import i.toast
import i.toastError
import i.toastInfo
import i.toastSuccess
import i.toastWarning
import java.util.concurrent.FutureTask

/**
 * JS 通用信息实现类
 */
@Keep
open class SessionInfoJsImpl(view: WebView, activity: BaseActivity) : BaseJsImpl(view, activity) {

    /** 转义后可安全放入 JS 单引号字符串 */
    private fun String.escapeJs() = replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Shared by chooseFiles and chooseSingleFile, which differ only in isMulti.
     */
    private fun chooseFileFinal(suffix: String, isMulti: Boolean) {
        // Turns the suffix spec into a type array: "ALL" selects every type FileChooser offers,
        // "pdf|txt" becomes ["pdf", "txt"], and anything else is a single entry.
        val suffixArray = when {
            suffix == "ALL" -> FileChooser.allTypes()
            suffix.contains("|") -> suffix.split("|").toTypedArray()
            else -> arrayOf(suffix)
        }
        // The result arrives later in this callback, so a page script must define the matching
        // callback function to receive it.
        FileChooser.choose(context, suffixArray) { paths ->
            if (!isMulti && paths.size > 1) {
                "你只能选择一个文件，请重新选择".toast()
                // Reopens the chooser with the same arguments, so single mode keeps prompting for
                // as long as more than one file is picked.
                chooseFileFinal(suffix, isMulti)
                return@choose
            }
            // Single mode can only reach this point with at most one path, because a larger pick
            // has already returned above.
            if (isMulti) {
                // Joins the paths with "|" and then drops the trailing bar, so ["/a", "/b"]
                // becomes "/a|/b" and an empty list gives "".
                var pathsStr = ""
                paths.forEach { pathsStr += "$it|" }
                if (pathsStr.endsWith("|")) pathsStr = pathsStr.substring(0, pathsStr.length - 1)
                // Escaping is done before the value is wrapped in quotes, so a path such as
                // it's.txt arrives as 'it\'s.txt' and stays one JS string literal.
                callJsFunction("chooseMultiFileCallback", "'${pathsStr.escapeJs()}'")
            } else callJsFunction("chooseSingleFileCallback", "'${paths[0].escapeJs()}'")
        }
    }

    // The bridge calls in on its own thread, and a WebView answers only on the UI thread.
    @JavascriptInterface
    fun canGoBack() = FutureTask { web.canGoBack().toJs() }.also { context.runOnUiThread(it) }.get()

    /**
     * Uses the same blocking FutureTask hand-off as canGoBack and returns the boolean after toJs
     * conversion.
     */
    @JavascriptInterface
    fun canGoForward() = FutureTask { web.canGoForward().toJs() }.also { context.runOnUiThread(it) }.get()

    /**
     * Sets isMulti to true, so the page receives its result in chooseMultiFileCallback.
     */
    @JavascriptInterface
    fun chooseFiles(suffix: String) = memScoped { chooseFileFinal(suffix, true) }

    @JavascriptInterface
    fun chooseImages(max: String) = memScoped {
        // max arrives from JS as a string and is converted before being passed to the picker as
        // the upper limit.
        ImagePicker.chooseImages(context, max.toInt()) { paths ->
            var pathsStr = ""
            paths.forEach { pathsStr += "$it|" }
            if (pathsStr.endsWith("|")) pathsStr = pathsStr.substring(0, pathsStr.length - 1)
            callJsFunction("chooseMultiImageCallback", "'${pathsStr.escapeJs()}'")
        }
    }

    /**
     * Sets isMulti to false, so the result goes to chooseSingleFileCallback, or the chooser
     * reopens if too many files are picked.
     */
    @JavascriptInterface
    fun chooseSingleFile(suffix: String) = memScoped { chooseFileFinal(suffix, false) }

    @JavascriptInterface
    fun chooseSingleImage() = memScoped {
        ImagePicker.chooseImage(context) { path ->
            callJsFunction("chooseSingleImageCallback", "'${path.escapeJs()}'")
        }
    }

    @JavascriptInterface
    fun exit() = memScoped { context.finish() }

    @JavascriptInterface
    fun exitApp() = memScoped { context.exitApp() }

    @JavascriptInterface
    fun finishAll() = memScoped { context.finishAll() }

    @JavascriptInterface
    fun getAndroidVersion() = SystemUtil.getAndroidVersion()

    @JavascriptInterface
    fun getAppFontSizeMode() = AppUtil.getFontSizeMode().toJs()

    @JavascriptInterface
    fun getAppVersion() = SystemUtil.getAppVersionName()

    @JavascriptInterface
    fun getAppVersionCode() = SystemUtil.getAppVersionCode().toJs()

    @JavascriptInterface
    fun getDeviceId() = SystemUtil.getDeviceId()

    @JavascriptInterface
    fun getDeviceName() = SystemUtil.getDeviceName()

    /**
     * The unsuffixed size getters pass pixel values through pxToDp, while each *Px twin returns
     * the raw pixel count.
     */
    @JavascriptInterface
    fun getNavigationHeight() = SystemUtil.getNavigationBarHeightPx(context).pxToDp().toJs()

    @JavascriptInterface
    fun getNavigationHeightPx() = SystemUtil.getNavigationBarHeightPx(context).toJs()

    @JavascriptInterface
    fun getScreenHeight() = SystemUtil.getScreenHeightPx(context).pxToDp().toJs()

    @JavascriptInterface
    fun getScreenHeightPx() = SystemUtil.getScreenHeightPx(context).toJs()

    @JavascriptInterface
    fun getScreenWidth() = SystemUtil.getScreenWidthPx(context).pxToDp().toJs()

    @JavascriptInterface
    fun getScreenWidthPx() = SystemUtil.getScreenWidthPx(context).toJs()

    @JavascriptInterface
    fun getStatusBarHeight() = SystemUtil.getStatusBarHeightPx(context).pxToDp().toJs()

    @JavascriptInterface
    fun getStatusBarHeightPx() = SystemUtil.getStatusBarHeightPx(context).toJs()

    /**
     * Unlike the numeric getters, this color is formatted with toJsWithPoundKey and not with plain
     * toJs.
     */
    @JavascriptInterface
    fun getThemeColor() = AppUtil.getThemeColor().toJsWithPoundKey()

    @JavascriptInterface
    fun getToken() = UserUtil.getToken()

    @JavascriptInterface
    fun getUserId() = UserUtil.getUserId()

    @JavascriptInterface
    fun getUserName() = UserUtil.getUserName()

    @JavascriptInterface
    fun getUserNick() = UserUtil.getNickName()

    @JavascriptInterface
    fun getUserSex() = UserUtil.getSex().toJs()

    @JavascriptInterface
    fun getUserSignature() = UserUtil.getSignature()

    @JavascriptInterface
    fun goBack() = memScoped { web.goBack() }

    @JavascriptInterface
    fun goForward() = memScoped { web.goForward() }

    @JavascriptInterface
    fun isAppNightMode() = isNightMode().toJs()

    @JavascriptInterface
    fun isAppNightModeWithSystem() = isNightModeWithSystem().toJs()

    @JavascriptInterface
    fun isLogin() = UserUtil.isLogin().toJs()

    @JavascriptInterface
    fun logout() = memScoped { UserUtil.logout() }

    /**
     * Unlike logout, this one logs out only after the user confirms in a dialog.
     */
    @JavascriptInterface
    fun logoutWithQuestion() {
        memScoped {
            context.showDialog {
                setMessage("确定要退出登录吗？")
                onButtonClick {
                    // The dialog is cancelled first, so it is already dismissed when logout runs.
                    cancel()
                    UserUtil.logout()
                }
                addCancelButton()
            }
        }
    }

    /**
     * Booleans are returned as raw Boolean values, ints are turned into strings with toJs, and a
     * missing key yields false, 0 or "", the defaults passed here.
     */
    @JavascriptInterface
    fun mmkvGetBoolean(key: String): Boolean = mmkvReadBooleanValue(key, false)

    @JavascriptInterface
    fun mmkvGetInt(key: String): String = Mmkv.getInt(key, 0).toJs()

    @JavascriptInterface
    fun mmkvGetString(key: String): String = Mmkv.getString(key, "")

    /**
     * Only the exact string "true" stores true; "True", "1" or any other text stores false.
     */
    @JavascriptInterface
    fun mmkvPutBoolean(key: String, value: String) = memScoped { mmkvWriteBooleanValue(key, value == "true") }

    /**
     * The int value arrives as text and is converted before it is stored.
     */
    @JavascriptInterface
    fun mmkvPutInt(key: String, value: String) = memScoped { Mmkv.putInt(key, value.toInt()) }

    @JavascriptInterface
    fun mmkvPutString(key: String, value: String) = memScoped { mmkvWriteStringValue(key, value) }

    /**
     * Resolves the class from its name at runtime; a failure from safeRun shows a "window not
     * found" toast.
     */
    @JavascriptInterface
    fun openActivity(className: String) {
        memScoped {
            safeRun {
                context.jump(className.runClass())
            }.onFailure { "找不到窗口".toast() }
        }
    }

    /**
     * Passes the name to jumpFragment unchanged and uses the same failure toast as openActivity.
     */
    @JavascriptInterface
    fun openFragment(className: String) {
        memScoped {
            safeRun {
                context.jumpFragment(className)
            }.onFailure { "找不到窗口".toast() }
        }
    }

    @JavascriptInterface
    fun reGetAccountInfo() = memScoped { UserUtil.reGetAccountInfo() }

    @JavascriptInterface
    fun refreshAccountPanel() = memScoped { UserUtil.refreshAccountPanel() }

    @JavascriptInterface
    fun refreshLibraryPanel() = memScoped { UserUtil.refreshLibPanel() }

    @JavascriptInterface
    fun refreshPage() = memScoped { web.reload() }

    @JavascriptInterface
    fun restartApp() = memScoped { context.restartApp() }

    /**
     * The three volume setters each take the level as a string and convert it to an int.
     */
    @JavascriptInterface
    fun setAlarmVol(vol: String) = memScoped { SystemUtil.setAlarmVol(vol.toInt()) }

    @JavascriptInterface
    fun setMediaVol(vol: String) = memScoped { SystemUtil.setMusicVol(vol.toInt()) }

    @JavascriptInterface
    fun setNotifyVol(vol: String) = memScoped { SystemUtil.setNotificationsVol(vol.toInt()) }

    @JavascriptInterface
    fun setScreenLandScape() = memScoped { context.setScreenLandScape() }

    @JavascriptInterface
    fun setScreenPortrait() = memScoped { context.setScreenPortrait() }

    @JavascriptInterface
    fun setScreenReverseLandScape() = memScoped { context.setScreenReverseLandScape() }

    @JavascriptInterface
    fun setScreenReversePortrait() = memScoped { context.setScreenReversePortrait() }

    @JavascriptInterface
    fun setScreenSensor() = memScoped { context.setScreenSensor() }

    @JavascriptInterface
    fun setScreenSystem() = memScoped { context.setScreenSystem() }

    /**
     * All options arrive as strings: blur "1" turns blur on, cancelable "0" makes the dialog not
     * cancelable, and any other value keeps the defaults.
     */
    @JavascriptInterface
    fun showDialog(titleText: String, msgText: String, btnText: String, cancelable: String, blur: String) {
        memScoped {
            context.showDialog {
                setTitle(titleText)
                setMessage(msgText)
                setButtonText(btnText)
                if (blur == "1") this.blur()
                if (cancelable == "0") setNotCancelable()
            }
        }
    }

    @JavascriptInterface
    fun showToast(string: String) = memScoped { string.toast() }

    @JavascriptInterface
    fun showToastE(string: String) = memScoped { string.toastError() }

    @JavascriptInterface
    fun showToastI(string: String) = memScoped { string.toastInfo() }

    @JavascriptInterface
    fun showToastS(string: String) = memScoped { string.toastSuccess() }

    @JavascriptInterface
    fun showToastW(string: String) = memScoped { string.toastWarning() }

    /**
     * Mirrors the mmkv accessors against the sp store, with the same defaults and the same rules
     * for converting values.
     */
    @JavascriptInterface
    fun spGetBoolean(key: String): Boolean = spReadBooleanValue(key, false)

    @JavascriptInterface
    fun spGetInt(key: String): String = spReadIntValue(key, 0).toJs()

    @JavascriptInterface
    fun spGetString(key: String): String = spReadStringValue(key, "")

    @JavascriptInterface
    fun spPutBoolean(key: String, value: String) = memScoped { spWriteBooleanValue(key, value == "true") }

    @JavascriptInterface
    fun spPutInt(key: String, value: String) = memScoped { spWriteIntValue(key, value.toInt()) }

    @JavascriptInterface
    fun spPutString(key: String, value: String) = memScoped { spWriteStringValue(key, value) }

    /**
     * An overload of openActivity that sends one key/value pair to the target through jump and
     * keeps the same failure toast.
     */
    @JavascriptInterface
    fun openActivity(className: String, key: String, value: String) {
        memScoped {
            safeRun {
                context.jump(className.runClass(), key, value)
            }.onFailure { "找不到窗口".toast() }
        }
    }
}
