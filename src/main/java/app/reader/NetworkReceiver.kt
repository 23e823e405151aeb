/*
 * Checks connectivity and, when a network is up, sends an app_info request through the current
 * activity, copying the reply into UpdateSettings. All state sits in the companion: the activity
 * used for requests, a flag that skips the first broadcast, a guard that registers the receiver
 * once on the application context, and a one-shot result callback. Both setNetworkCallback and
 * each later connectivity broadcast run CheckNetworkTask on TaskRunner. The task picks one of four
 * callback objects and calls checkNetworkAvailable, whose request outcome reaches
 * notifyNetworkCallback.
 */
package app.reader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build.VERSION_CODES
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.activity.main.MainActivity
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class NetworkReceiver : BroadcastReceiver(){

    companion object {

        /**
         * Used as the context for the app_info request. While it is null, checkNetworkAvailable
         * sends nothing and invokes no callback, even when a network is available.
         */
        var activity: BaseActivity? = null

        // 忽略注册后收到的第一次广播
        private var first = true

        /**
         * Set to false on the first registration; registerNetworkReceiver registers again only if
         * something sets it back to true.
         */
        var shouldRegister = true

        // 启动页等待的网络检查结果，只回调一次
        private var networkCallback: ((Boolean) -> Unit)? = null

        /**
         * Remembers the activity that the app_info check reports to and registers the receiver
         * once.
         */
        fun registerActivity(activity: BaseActivity) {
            this.activity = activity
            registerNetworkReceiver()
        }

        /**
         * The callback gets the result of the app_info check, which runs now; it is dropped after
         * its one call.
         */
        fun setNetworkCallback(callback: (Boolean) -> Unit) {
            networkCallback = callback
            TaskRunner.execute(CheckNetworkTask(AppHolder.INSTANCE.getAppContext()))
        }

        private fun notifyNetworkCallback(result: Boolean) {
            val callback = networkCallback
            // The field is cleared before the call, so each setNetworkCallback gets at most one
            // result. A callback that sets a new callback keeps it, because the clearing has
            // already happened.
            networkCallback = null
            callback?.invoke(result)
        }

        // 当前界面，未设置时使用主界面
        private fun currentActivity(): BaseActivity? = activity ?: AppHolder.getMainActivity<BaseActivity>()

        // 网络状态监听注册
        fun registerNetworkReceiver() {
            if (shouldRegister) {
                shouldRegister = false
                // The application context holds the registration, so it outlives any single
                // activity. Each registration creates a new NetworkReceiver, while first lives in
                // the companion and is shared by all of them.
                AppHolder.INSTANCE.getAppContext().registerReceiver(
                    NetworkReceiver(),
                    IntentFilter().apply {
                        addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                    })
            }
        }

        // 监听网络状态
        private class CheckNetworkTask(private val context: Context) : () -> Unit {

            override fun invoke() {
                checkNetworkState()
            }

            private fun checkNetworkState() {
                // One branch looks up only the Wi-Fi and mobile entries; the other walks every
                // network that cm reports.
                if (SdkVersion.isAtLeast(VERSION_CODES.LOLLIPOP)) {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // A network type that the device does not report is treated as not
                    // connected.
                    val wifiInfo: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    val mobileInfo: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    // When neither network is connected, the check still runs and reports its
                    // result.
                    when {
                        // All four objects forward to notifyNetworkCallback, so the case chosen
                        // changes which object is passed, not what is reported. With Wi-Fi
                        // connected and no mobile entry (null), the second case matches and
                        // WifiOnlyCallback is used.
                        wifiInfo?.isConnected == true && mobileInfo?.isConnected == true -> checkNetworkAvailable(BothConnectedCallback)
                        wifiInfo?.isConnected == true && mobileInfo?.isConnected != true -> checkNetworkAvailable(WifiOnlyCallback)
                        wifiInfo?.isConnected != true && mobileInfo?.isConnected == true -> checkNetworkAvailable(MobileOnlyCallback)
                        else -> checkNetworkAvailable(AnyNetworkCallback)
                    }
                } else {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netWorks = cm.allNetworks
                    val sb = StringBuilder()
                    // The built string is used only for its emptiness: when allNetworks is empty,
                    // nothing is checked and no callback runs.
                    netWorks.forEach { nw ->
                        val netWorkInfo: NetworkInfo? = cm.getNetworkInfo(nw)
                        sb.append(netWorkInfo!!.typeName)
                        sb.append(" 7ib8h90 ")
                        sb.append(netWorkInfo.isConnected)
                    }
                    if (sb.isNotEmpty())
                        checkNetworkAvailable(AnyNetworkCallback)
                }
            }

            /**
             * Each of these objects routes its result through a private onNetworkChanged to
             * notifyNetworkCallback.
             */
            private object BothConnectedCallback : (Boolean) -> Unit {

                override fun invoke(result: Boolean) {
                    onNetworkChanged(result)
                }

                private fun onNetworkChanged(result: Boolean) {
                    notifyNetworkCallback(result)
                }
            }

            private object WifiOnlyCallback : (Boolean) -> Unit {

                override fun invoke(result: Boolean) {
                    onNetworkChanged(result)
                }

                private fun onNetworkChanged(result: Boolean) {
                    notifyNetworkCallback(result)
                }
            }

            private object MobileOnlyCallback : (Boolean) -> Unit {

                override fun invoke(result: Boolean) {
                    onNetworkChanged(result)
                }

                private fun onNetworkChanged(result: Boolean) {
                    notifyNetworkCallback(result)
                }
            }

            private object AnyNetworkCallback : (Boolean) -> Unit {

                override fun invoke(result: Boolean) {
                    onNetworkChanged(result)
                }

                private fun onNetworkChanged(result: Boolean) {
                    notifyNetworkCallback(result)
                }
            }
        }

        // 网络可用时请求应用信息并回调结果
        fun checkNetworkAvailable(callback: (Boolean) -> Unit) {
            // When ValueUtils.isNetworkAvailable() is false, callback(true) is called at once,
            // without any request.
            if (ValueUtils.isNetworkAvailable()) {
                activity?.let {
                    launchWithContext(it) {
                        setRequestPath("system", "app_info")
                        setIncludeDeviceInfo()
                        // ABS_DTRC is sent as 1 when valueIf returns 1 under isDebugMode, and as 0
                        // when it returns null.
                        setExtraParams(
                            "type" to 0,
                            "ABS_DTRC" to (ValueUtils.valueIf(ValueUtils.isDebugMode(), 1) ?: 0)
                        )
                        setSuccessCallback { res ->
                            val type: Type = object : TypeToken<AppInfoBean>() {}.type
                            // AppInfoBean takes no type arguments, so its TypeToken type is a
                            // plain Class. The ParameterizedType test fails and the type goes
                            // through TypeUtils.removeWildcards.
                            val rawType: Type =
                                if (type is ParameterizedType && TypeUtils.isWildcard(type)) type.rawType
                                else TypeUtils.removeWildcards(type)
                            Gson().fromJson<AppInfoBean>(res, rawType).also { appInfo ->
                                UpdateSettings.run {
                                    isIgnoredUpdate = appInfo.isIgnoredUpdate
                                    commentUrl = appInfo.commentUrl
                                    version = appInfo.version
                                    downloadUrl = appInfo.downloadUrl
                                    updateInfo = appInfo.updateInfo
                                    nowVerUpdateInfo = appInfo.nowVerUpdateInfo
                                    noticeTitle = appInfo.noticeTitle
                                    noticeContent = appInfo.noticeContent
                                    noticeMark = appInfo.noticeMark
                                    isShowNotice = appInfo.isShowNotice
                                    isEnableLibrary = appInfo.isEnableLibrary
                                    isEnablePure = appInfo.isEnablePure
                                    isEnableSign = appInfo.isEnableSign
                                    isForceUpdate = appInfo.isForceUpdate
                                    disableLibraryContent = appInfo.disableLibraryContent
                                    libraryUrl = appInfo.libraryUrl
                                    // wishListTags is cleared first so that tags from an earlier
                                    // reply do not remain; a null or empty list in the reply
                                    // leaves it empty.
                                    wishListTags.clear()
                                    appInfo.wishListTag?.let { tags ->
                                        if (tags.isNotEmpty()) {
                                            for (tag in tags) {
                                                wishListTags.add(tag)
                                            }
                                        }
                                    }
                                }
                            }
                            // The menu is refreshed after UpdateSettings is filled, so it reads
                            // the new flags, and only then is true reported.
                            AppHolder.getMainActivity<MainActivity>()?.mineFragment?.refreshMenuItems()
                            callback(true)
                        }
                        setFailureCallback { errCode, errMsg ->
                            when (errCode) {
                                // Error code 1188 shows a dialog that disableCancel keeps open
                                // until a button is pressed. Both buttons end in finishAll, one of
                                // them after opening a web page, and the check reports false.
                                1188 -> {
                                    currentActivity()?.createDialog {
                                        setMessage(errMsg)
                                        setPositiveButton("前往官网") {
                                            cancel()
                                            currentActivity()?.let { act -> ValueUtils.openUrl(act, "https://www.vendor.example/reader/") }
                                            currentActivity()?.finishAll()
                                        }
                                        setNegativeButton("退出") {
                                            cancel()
                                            currentActivity()?.finishAll()
                                        }
                                        setBlurEnabled()
                                        disableCancel()
                                    }
                                    callback(false)
                                }

                                else        -> {
                                    // Any other error is shown only while
                                    // AppHolder.INSTANCE.initialized is false, and it still
                                    // reports true, so it does not hold back the caller.
                                    if (!AppHolder.INSTANCE.initialized)
                                        ToastHelper.showAlertLong(errMsg)
                                    callback(true)
                                }
                            }
                        }
                        // A message callback is handled like a failure with any code other than
                        // 1188: a warning while not initialized, then true.
                        setMessageCallback {
                            if (!AppHolder.INSTANCE.initialized)
                                ToastHelper.showWarningLong(errorMessage(it))
                            callback(true)
                        }
                    }
                }
            } else callback(true)
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        // first is shared by all instances and never set back, so only the first broadcast in the
        // process is skipped. Registering for the sticky connectivity action delivers the current
        // state right away, and this skip drops that delivery.
        if (first) {
            first = false
            return
        }
        // Each later broadcast runs the check through TaskRunner with the receiver's context. Its
        // result reaches networkCallback only if one is still set.
        TaskRunner.execute(CheckNetworkTask(context))
    }


}
