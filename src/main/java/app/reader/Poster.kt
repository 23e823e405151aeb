/*
 * Builds a multipart form POST, sends it, and routes the server's reply to caller-supplied
 * callbacks on the Activity's UI thread. A caller configures one Poster through its setters: the
 * request path, extra params, which built-in parameter groups to add, a reminder dialog and the
 * callbacks. It then calls postWithDialog or doPost. doPost always adds the buildBaseParams group
 * and, unless rawPost is set, the account, device and extra groups, then enqueues the call. Both
 * network outcomes end in notifyResult, which closes the dialog, runs dismissCallback and, for
 * HTTP 200, parses a BaseRequest to choose between successCallback and failureCallback.
 */
package app.reader

import android.app.Activity
import app.reader.TextUtils2.decodeEmoji
import app.reader.TextUtils2.encodeEmoji
import app.reader.TextUtils2.urlEncode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import org.json.JSONObject

// class: Poster
class Poster(private var act: Activity?) {
    /**
     * Set only when showReminder is on at post time; notifyResult cancels it before any callback
     * runs.
     */
    private var dialog: ResizableDialog? = null
    /**
     * Default dialog text; enableReminder(message) replaces it.
     */
    private var loadingMessage = "处理中"
    /**
     * Receives plain text: transport errors, non-200 HTTP codes and parse-failure notices. Left
     * null, these are dropped.
     */
    private var messageCallback: ((String) -> Unit)? = null
    private var successCallback: ((String) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Gets the inner code and msg of a parsed reply whose code is not 200.
     */
    private var failureCallback: ((Int, String) -> Unit)? = null
    private var requestUrl = ""
    /**
     * Null until setExtraParams is called. doPost turns File values into file parts and every
     * other value into a text part.
     */
    private var extraParams: Map<String, Any?>? = null
    private var showReminder = false
    private var rawPost = false
    private var includeAccountInfo = false
    private var includeDeviceInfo = false
    /**
     * When true, postWithDialog waits delayMillis (500 ms by default) before calling doPost.
     */
    private var delayedPost = false
    private var delayMillis = 500
    val successStatus = 1

    /**
     * Falls back to an empty string when ArticleSource.source is null, so the base parameter is
     * still sent.
     */
    val appKey: String get() = ArticleSource.source ?: ""

    val sessionId: String get() = AccountManager.getUserId()

    val accessToken: String get() = AccountManager.getUserToken()

    /**
     * With rawPost set, doPost sends only buildBaseParams. It also passes doPost's guard, which
     * otherwise needs account info or extra params.
     */
    fun setRawPost() { rawPost = true }

    fun setIncludeDeviceInfo() { includeDeviceInfo = true }

    fun setIncludeAccountInfo() { includeAccountInfo = true }

    fun setDismissCallback(callback: () -> Unit) {
        this.dismissCallback = callback
    }

    fun setMessageCallback(callback: (String) -> Unit) {
        this.messageCallback = callback
    }

    fun setSuccessCallback(callback: (String) -> Unit) {
        this.successCallback = callback
    }

    fun setFailureCallback(callback: (Int, String) -> Unit) {
        this.failureCallback = callback
    }

    fun useDefaultMessageCallback() {
        messageCallback = DefaultMessageCallback
    }

    fun useDefaultFailureCallback() {
        failureCallback = DefaultFailureCallback
    }

    /**
     * The dialog is shown before the request is scheduled, so it is already up whether the post
     * runs at once or after ValueUtils.postDelayed.
     */
    fun postWithDialog() {
        if ((showReminder)) {
            this.dialog = act?.showToastDialog(loadingMessage)
        }
        if ((delayedPost)) {
            ValueUtils.postDelayed(delayMillis.toLong()) {
                this.doPost()
            }
        } else {
            doPost()
        }
    }

    fun doPost() {
        // A missing Activity is taken from AppHolder. notifyResult needs an Activity to reach the
        // UI thread, so if none is found this throws rather than post a request whose result would
        // be lost.
        if ((act == null)) {
            act = AppHolder.getMainActivity<Activity>()
                ?: throw IllegalStateException("MainActivity is null now,mabe application is shutdown,please use context.createPost replace it")
        }
        // Rejects a request that would carry only the base parameters unless rawPost was asked for
        // explicitly.
        if ((!includeAccountInfo && !rawPost && (extraParams == null))) {
            throw IllegalStateException("You must set a Key=Value to Post or Post a primeval")
        }
        // A new client is made for every request.
        val httpClient = OkHttpClient()
        val multipartBodyBuilder = MultipartBody.Builder()
        multipartBodyBuilder.setType(MultipartBody.FORM)
        if ((rawPost)) {
            // Each value is turned to text, then passed through encodeEmoji, urlEncode and
            // getRawDate in that order before it becomes a form part.
            for (entryTemp in buildBaseParams()) {
                multipartBodyBuilder.addFormDataPart(entryTemp.key.toString(), DateTextFormatter.INSTANCE.getRawDate(urlEncode(encodeEmoji(entryTemp.value.toString()))))
            }
        } else {
            for (entryTemp in buildBaseParams()) {
                multipartBodyBuilder.addFormDataPart(entryTemp.key.toString(), DateTextFormatter.INSTANCE.getRawDate(urlEncode(encodeEmoji(entryTemp.value.toString()))))
            }
            if ((includeAccountInfo)) {
                for (entryTemp in buildAccountParams()) {
                    multipartBodyBuilder.addFormDataPart(entryTemp.key.toString(), DateTextFormatter.INSTANCE.getRawDate(urlEncode(encodeEmoji(entryTemp.value.toString()))))
                }
            }
            if ((includeDeviceInfo)) {
                for (entryTemp in buildDeviceParams()) {
                    multipartBodyBuilder.addFormDataPart(entryTemp.key.toString(), DateTextFormatter.INSTANCE.getRawDate(urlEncode(encodeEmoji(entryTemp.value.toString()))))
                }
            }
            if ((extraParams != null)) {
                for (entryTemp in extraParams!!) {
                    // A File becomes a file part named by its file name, with content type
                    // multipart/form-data. A null value goes to the else branch and is sent as the
                    // text "null".
                    if ((entryTemp.value is File)) {
                        multipartBodyBuilder.addFormDataPart(entryTemp.key.toString(), (entryTemp.value as File).getName(), (entryTemp.value as File?)!!.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                    } else {
                        multipartBodyBuilder.addFormDataPart(entryTemp.key.toString(), DateTextFormatter.INSTANCE.getRawDate(urlEncode(encodeEmoji(entryTemp.value.toString()))))
                    }
                }
            }
        }
        val requestBody = multipartBodyBuilder.build()
        val builder = Request.Builder()
        // Clearing the header first means the value set on the next line is the only User-Agent.
        // For example, version 3.1 on a model X1 gives "PureReader/Android-App/3.1(X1)".
        builder.removeHeader("User-Agent")
        builder.header("User-Agent", ("PureReader/Android-App/" + ValueUtils.getAppVersion()) + ("(" + ValueUtils.getDeviceModel()) + ")")
        builder.url(requestUrl)
        builder.post(requestBody)
        val call = httpClient.newCall(builder.build())
        // enqueue returns at once; both overrides run on an OkHttp worker thread, not the UI
        // thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Passes the IOException message, or "-3" when it has none. requireJsonSupport is
                // false, so messageCallback gets this text unchanged.
                this@Poster.notifyResult((e.message ?: "-3"), 0, false)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read inside TaskRunner, so an error while reading it reaches the
                // handler below and reports "-1".
                TaskRunner.run(ActionHolder(fun() {
                    val result = response.body!!.string()
                    this@Poster.notifyResult(result, response.code, true)
                }), fun(throwable: Throwable) {
                    this@Poster.notifyResult("-1", 0, false)
                })
            }
        })
    }

    // class: ResponseObjectTypeToken
    internal class ResponseObjectTypeToken : TypeToken<BaseRequest>()

    fun buildAccountParams(): Map<String, Any> {
        return mutableMapOf(
            "_VE_OP0" to sessionId,
            "_PP6Y_03" to accessToken
        )
    }

    fun buildDeviceParams(): Map<String, Any> {
        return mutableMapOf("_VE_OP0" to AccountManager.getUserId())
    }

    fun buildBaseParams(): Map<String, Any> {
        return mutableMapOf(
            "_101I_Y_" to appKey,
            "_G1_2UHUJ_" to ValueUtils.getAppVersion(),
            "_PPA_Y52" to ValueUtils.getDeviceBrand(),
            "_7Y_HYY5" to ValueUtils.getSystemVersion(),
            "_VDJFC_FH" to ValueUtils.getDeviceId(),
            "_A8_II9" to ValueUtils.getChannel()
        )
    }

    /**
     * Each call replaces the whole map. A later pair with the same key overwrites an earlier one.
     */
    fun setExtraParams(vararg param: Pair<String, Any?>) {
        this.extraParams = mutableMapOf(*param)
    }

    fun setRequestPath(str: String, subStr: String) {
        // For example, setRequestPath("a", "b") gives the server's base URL followed by "a/b.php".
        // The base URL is the setting "server_url"; without it the system property of that name
        // (for a run on the JVM), else https://api.example/. A run points it at this machine.
        this.requestUrl = (PreferenceStore.getString2("server_url", System.getProperty("server_url") ?: "https://api.example/") + str) + ("/" + subStr) + ".php"
    }

    /**
     * If act is null when this is called, showReminder stays false, and no dialog appears even if
     * doPost later finds an Activity.
     */
    fun enableReminder() {
        if ((act == null)) {
            PureLogger.error(("Poster:" + "Reminder dialog can only show on Activity"))
            return
        }
        this.showReminder = true
    }

    fun enableReminder(message: String) {
        if ((act == null)) {
            PureLogger.error(("Poster:" + "Reminder dialog can only show on Activity"))
            return
        }
        this.showReminder = true
        this.loadingMessage = message
    }

    /**
     * Runs nothing when act is null. After doPost, act is always set.
     */
    fun notifyResult(result: String, code: Int, requireJsonSupport: Boolean) {
        act?.runOnUiThread {
            if((dialog != null)) {
                dialog!!.cancel()
            }
            if((dismissCallback != null)) {
                dismissCallback!!()
            }
            if ((requireJsonSupport)) {
                // Only HTTP 200 is parsed. Any other status reaches messageCallback as its number
                // in text, for example "404".
                when (code) {
                    200 -> {
                        val result_ = decodeEmoji(result)
                        // Parsing runs inside TaskRunner. A malformed reply or a missing "data"
                        // field goes to the error handler instead of crashing the UI thread.
                        TaskRunner.run(ActionHolder(fun() {
                            val jsonString = DateTextFormatter.INSTANCE.formatDate(result_)
                            val result_ = Gson().fromJson<BaseRequest>(jsonString, ResponseObjectTypeToken().type)
                            result_.code
                            // An inner code of 200 passes the "data" field as text to
                            // successCallback. Any other code goes to failureCallback with its code
                            // and msg.
                            if ((result_.code == 200)) {
                                successCallback?.invoke(JSONObject(jsonString).get("data").toString())
                            } else {
                                failureCallback?.invoke(result_.code, result_.msg)
                            }
                        }), fun(e: Throwable) {
                            // Fallback: text containing "{" is replaced by a fixed notice, and any
                            // other text is shown as it is. In both cases the stack trace is sent
                            // to ValueUtils.reportError.
                            TaskRunner.run(ActionHolder(fun() {
                                val jsonString = DateTextFormatter.INSTANCE.formatDate(result_)
                                messageCallback?.invoke((if (jsonString.contains("{")) "回调服务器结果发生错误，错误详情已复制到剪贴板，可粘贴到问题反馈向我们反馈" else jsonString))
                                ValueUtils.reportError(AppHolder.instance.appContext, "${AppConfig.getAppName()} Exception[1]\n${e.stackTraceToString()}")
                            }), fun(parseError: Throwable) {
                                messageCallback?.invoke("回调服务器数据解析失败，错误详情已复制到剪贴板，可粘贴到问题反馈向我们反馈")
                                ValueUtils.reportError(AppHolder.instance.appContext, "${AppConfig.getAppName()} Exception[2]\n${parseError.stackTraceToString()}")
                            })
                        })
                    }
                    else -> {
                        messageCallback?.invoke(code.toString())
                    }
                }
            } else {
                // Transport and body-read failures land here, so messageCallback sees "-3", the
                // IOException message or "-1".
                messageCallback?.invoke(decodeEmoji(result))
            }
        }
    }

    // class: ResultCodeTypeToken
    internal class ResultCodeTypeToken : TypeToken<StatusRequest>()

    // class: ResultInfoTypeToken
    internal class ResultInfoTypeToken : TypeToken<StatusRequest>()

    /**
     * Reads the status field of a StatusRequest; it does not read the code field that notifyResult
     * checks.
     */
    fun parseCode(jstr: String): Int {
        return Gson().fromJson<StatusRequest>(jstr, ResultCodeTypeToken().type).status
    }

    fun parseMessage(jstr: String): String {
        return Gson().fromJson<StatusRequest>(jstr, ResultInfoTypeToken().type).msg
    }

    // class: DefaultFailureCallback
    internal object DefaultFailureCallback : ((Int, String) -> Unit) {
        /**
         * Ignores the numeric code and shows only the message.
         */
        override fun invoke(p1: Int, p2: String) {
            ToastHelper.showAlert(p2)
        }
    }

    // class: DefaultMessageCallback
    internal object DefaultMessageCallback : ((String) -> Unit) {
        /**
         * The text passes through errorMessage before it is shown as a warning.
         */
        override fun invoke(context: String) {
            ToastHelper.showWarning(errorMessage(context))
        }
    }
}
