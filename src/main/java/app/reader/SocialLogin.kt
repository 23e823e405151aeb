/*
 * Holds the shared state for WeChat and QQ login on a single object. initWeChat must create wxApi
 * first; otherwise loginWeChat's sendReq is skipped by the safe call. Each login method stores a
 * listener that translates SDK outcomes into callback(flagA, flagB, Tencent). The second flag is
 * true only on success, together with a filled Tencent; the first flag is true on cancel, start
 * and stop. QQ results arrive through activity results, which QqActivityResultHandler forwards to
 * the SDK along with the stored qqCallback.
 */
package app.reader

import android.content.Context
import android.content.Intent
import com.torsazo.purereader.activity.base.BaseActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.tencent.tauth.Tencent as TencentApi
import org.json.JSONObject

object SocialLogin {

    /** Java callers reach the object as SocialLogin.instance. */
    @JvmField
    val instance = this

    /**
     * Set by loginWeChat and replaced on every call; outside code can read it but cannot assign
     * it.
     */
    var wxCallback: WeChatCallback? = null
        private set

    /**
     * Replaced on each loginQq call and read by QqActivityResultHandler when activity results
     * arrive.
     */
    private var qqCallback: IUiListener? = null

    var wxApi: IWXAPI? = null
        private set

    private const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    private const val WE_BCHART_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * 初始化微信
     */
    @JvmStatic
    fun initWeChat(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, WE_BCHART_APP_ID, true)
        wxApi?.registerApp(WE_BCHART_APP_ID)
    }

    /**
     * 微信授权登录
     */
    @JvmStatic
    fun loginWeChat(activity: Context, callback: (Boolean, Boolean, Tencent) -> Unit) {
        if (activity is BaseActivity) {
            // If the WeChat package is missing, the method only shows an alert and never calls the
            // callback.
            if (ValueUtils.isAppInstalled("com.tencent.mm")) {
                wxCallback = WeChatAuthListener(callback)
                val req = SendAuth.Req()
                // The snsapi_userinfo scope asks WeChat for user-info authorization; state is a
                // fixed value.
                req.scope = "snsapi_userinfo"
                req.state = "none"
                wxApi?.sendReq(req)
            } else
                ToastHelper.showAlert("请先安装微信")
        } else
            throw IllegalStateException("BaseActivity not fount in current context")
    }

    /**
     * QQ授权登录
     */
    @JvmStatic
    fun loginQq(activity: Context, callback: (Boolean, Boolean, Tencent) -> Unit) {
        if (activity is BaseActivity) {
            // Any one of the three QQ-family package names is enough to start login.
            if (ValueUtils.isAppInstalled("com.tencent.mobileqq") ||
                ValueUtils.isAppInstalled("com.tencent.minihd.qq") ||
                ValueUtils.isAppInstalled("com.tencent.tim")
            ) {
                val api = TencentApi.createInstance(QQ_APP_ID, activity)
                // A null SDK instance is reported at once as a failure with an empty result.
                if (null == api) {
                    callback(false, false, createEmptyResult())
                    return
                }
                qqCallback = QqAuthListener(callback)
                // Registers the forwarder before login, so the SDK's activity result can reach
                // qqCallback.
                activity.setActivityResultListener(QqActivityResultHandler)
                api.login(activity, "all", qqCallback)
            } else
                ToastHelper.showAlert("请先安装 QQ")
        } else
            throw IllegalStateException("BaseActivity not fount in current context")
    }

    /**
     * QQ授权回调类
     */
    private class QqAuthListener(private val callback: (Boolean, Boolean, Tencent) -> Unit) :
        IUiListener {
        override fun onComplete(value: Any?) {
            // The cast, or getString on a missing key, throws. The trailing block then reports
            // (false, false) with an empty result.
            TaskRunner.execute(ActionHolder {
                val data = value as JSONObject
                val accessToken = data.getString("access_token")
                val openId = data.getString("openid")
                callback(
                    false,
                    true,
                    Tencent(openId, accessToken)
                )
            }) { callback(false, false, createEmptyResult()) }
        }

        override fun onError(error: UiError) {
            callback(false, false, createEmptyResult())
        }

        override fun onCancel() {
            callback(true, false, createEmptyResult())
        }
    }

    object QqActivityResultHandler : (Int, Int, Intent?) -> Unit {
        override fun invoke(requestCode: Int, resultCode: Int, data: Intent?) {
            TencentApi.onActivityResultData(requestCode, resultCode, data, qqCallback)
            // For this one request and result code pair, the data is also passed to
            // handleResultData.
            if (requestCode == 10100 && resultCode == 11101)
                TencentApi.handleResultData(data, qqCallback)
        }
    }

    /**
     * 微信授权回调类
     */
    private class WeChatAuthListener(private val callback: (Boolean, Boolean, Tencent) -> Unit) :
        WeChatCallback {
        override fun setListener(result: Tencent) {
            callback(false, true, result)
        }

        override fun start() {
            callback(true, false, createEmptyResult())
        }

        override fun stop() {
            callback(true, false, createEmptyResult())
        }

        override fun jumpToPage(page: Int) {
            callback(false, false, createEmptyResult())
        }

    }

    /**
     * Result passed on every path that has no login data, with empty openid and token.
     */
    private fun createEmptyResult() = Tencent("", "")
}
