/*
 * Wraps a WebViewHost in a frame layout and turns WebView events into optional callback lambdas.
 * setDefault builds the WebView inside CoroutineUtils.launch, applies its settings, registers an
 * optional JavaScript interface and decides isSafeMode; if that fails, the trailing block puts a
 * notice text in its place and schedules a retry. The inner WebCallbacks, filled through
 * setCallbacks, stores the lambdas, and configure installs a chrome client, a download listener
 * and a view client that call them. All parts share webView, isSafeMode and currentUrl, and the
 * clients also share host, hasError and pageLoaded. setDefault must create webView before
 * configure runs, or the client setters hide the whole component.
 */
package com.torsazo.purereader.ui.view.web.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.dialog.instance.child.base.PureDialog
import com.torsazo.purereader.ui.toast.factory.ToastUtils
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils
import com.torsazo.purereader.utils.tool.operate.factory.CoroutineUtils
import com.torsazo.purereader.utils.tool.operate.factory.DelayUtils
import com.torsazo.purereader.utils.tool.operate.factory.LaunchBlock
import com.torsazo.purereader.utils.tool.operate.factory.ThemeUtils
import com.torsazo.purereader.utils.tool.operate.factory.ValueUtils
import com.torsazo.purereader.utils.tool.operate.impl.js.base.JsBridge
import com.torsazo.purereader.utils.tool.operate.impl.js.base.JsBridgeUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils
import com.torsazo.purereader.utils.tool.ui.factory.ScrollerUtils
import com.torsazo.purereader.utils.tool.ui.factory.TextHelper
import com.torsazo.purereader.utils.tool.ui.factory.ThemeColors
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils
import config.AppConfig
import config.CommunityNames
import lifecycle.ActivityStackUtils
import me.zhanghai.android.fastscroll.FastScroller
import webview.WebViewHost

/** WebView 组件 */
open class BaseWebView : BasicFrameLayout {

    /** 建构组件 */
    constructor(c: Context, s: AttributeSet?) : super(c, s) {
        // Only an empty frame is inflated here; the WebView itself is added later, by setDefault.
        ViewUtils.setView(this, R.layout.wgt_empty_frame)
    }

    /**
     * create configures the instance through applyDefault, which passes a non-blank UA name and no
     * interface object, so safe mode stays off and file access is denied.
     */
    companion object {

        /**
         * 创建使用默认配置的组件
         * @param context 上下文实例
         * @return [BaseWebView]
         */
        fun create(context: Context) = BaseWebView(context, null).apply { applyDefault() }
    }

    /** 组件回调函数 */
    private var callbacks: WebCallbacks? = null

    /** 当前 WebView 实例 */
    private var webView: WebViewHost? = null

    /** 当前组件的协议实例 */
    private var jsBridge: JsBridge? = null

    /** 组件是否已经准备就绪 */
    private var ready = false

    /**
     * 获取 [jsBridge]
     * @return [JsBridge] or null
     */
    fun getJS() = jsBridge

    /**
     * 是否已经准备就绪
     * @return [Boolean]
     */
    fun isReady() = ready

    /** 设置当前访问地址 */
    private var currentUrl = ""

    /** 是否活动安全模式 */
    var isSafeMode = false
        /**
         * setDefault sets this to true only when an interface object is passed and uaName is not
         * blank.
         */
        internal set

    /** 受触摸影响的 x 参数 */
    internal var x = 0

    /** 受触摸影响的 y 参数 */
    internal var y = 0

    /**
     * The last touch position is stored on every dispatched event, before the child WebView
     * handles it, so code in this module can read where the user pressed.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A null event resets both coordinates to 0; otherwise the float positions are converted
        // with ValueUtils.toIntValue.
        x = event?.let { ValueUtils.toIntValue(it.x) } ?: 0
        y = event?.let { ValueUtils.toIntValue(it.y) } ?: 0
        return super.dispatchTouchEvent(event)
    }

    /**
     * 设置一个 [WebChromeClient]
     * @param client 组件
     */
    fun setWebChromeClient(client: WebChromeClient?) {
        // A null client leaves the current one in place. If webView was never created, because
        // setDefault has not run or it failed, the whole component is hidden instead.
        if (client != null) webView?.webChromeClient = client
        if (webView == null) ViewUtils.hide(this)
    }

    /**
     * 设置一个 [WebViewClient]
     * @param client 组件
     */
    fun setWebViewClient(client: WebViewClient?) {
        // Same rule as the chrome client setter: without a WebView the component is hidden.
        if (client != null) webView?.webViewClient = client
        if (webView == null) ViewUtils.hide(this)
    }

    /**
     * 设置下载监听
     * @param listener 监听器
     */
    fun setDownloadListener(listener: DownloadListener) {
        webView?.setDownloadListener(listener)
    }

    /**
     * 获得一个 [WebViewClient]
     * @return [WebViewClient] or null
     */
    fun getWebViewClient(): WebViewClient? {
        // Any exception thrown while reading the client is swallowed and reported as null, the
        // same result as having no WebView.
        try {
            return webView?.webViewClient
        } catch (_: Throwable) {
        }
        return null
    }

    /**
     * 获得一个 [WebChromeClient]
     * @return [WebChromeClient] or null
     */
    fun getWebChromeClient(): WebChromeClient? {
        try {
            return webView?.webChromeClient
        } catch (_: Throwable) {
        }
        return null
    }

    /**
     * 获得当前的点击测试结果
     * @return [WebView.HitTestResult] or null
     */
    fun getHitTestResult(): WebView.HitTestResult? {
        // Returns null both when there is no WebView and when reading the result throws.
        try {
            return webView?.hitTestResult
        } catch (_: Throwable) {
        }
        return null
    }

    /**
     * [WebView] 是否可以返回至上一页
     * @return [Boolean]
     */
    fun canGoBack() = webView?.canGoBack() == true

    /**
     * [WebView] 是否可以前进至下一页
     * @return [Boolean]
     */
    fun canGoForward() = webView?.canGoForward() == true

    /** 设置为默认缓存模式 */
    fun disableCache() {
        // shouldOverrideUrlLoading calls this before each decision, so every navigation resets the
        // cache mode to LOAD_DEFAULT.
        webView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
    }

    /**
     * 设置事件调用
     * @param work 工作
     */
    fun setCallbacks(work: WebCallbacks.() -> Unit) =
        WebCallbacks().apply { work(); callbacks = this }.configure()

    /**
     * 获取快速滚动条
     * @return [FastScroller] or null
     */
    fun getFastScroller(): FastScroller? = webView?.let { ScrollerUtils.fastScroller(it) }

    /**
     * 执行 JavaScript
     * @param script 脚本
     * @param callback 结果回调
     */
    fun evaluateJavascript(script: String, callback: ValueCallback<String>?) =
        webView?.evaluateJavascript(script, callback)

    /**
     * 获取当前地址的 Cookie
     * @param url 路径
     * @return [String]
     */
    fun getCookie(url: String) = (callbacks ?: WebCallbacks()).readCookie(url)

    /** 通知宿主 [BaseActivity] 执行默认设置 */
    fun runSetupDefault() = (context as? BaseActivity)?.setupDefault()

    /**
     * 替换 [ActionMode.Callback]
     * @param work 工作
     */
    fun hookActionModeCallback(work: (ActionMode.Callback) -> ActionMode.Callback) =
        webView?.setActionModeCallbackHook(work)

    /**
     * 替换 [ActionMode]
     * @param work 工作
     */
    fun hookActionMode(work: (ActionMode) -> ActionMode) = webView?.setActionModeHook(work)

    /**
     * 设置默认配置
     * @param uaName [String] 附加在 User-Agent 中的名称
     * @param impl [Any] JavaScript 接口对象
     * @param name [String] JavaScript 接口名称
     */
    fun setDefault(uaName: String, impl: Any?, name: String) {
        // The first block builds the WebView, and the trailing block marks the failure path. If
        // building fails, ready stays false and a notice replaces the page.
        CoroutineUtils.launch(LaunchBlock {
            // Creating the WebViewHost is the step whose failure sends control to the failure
            // block, for example when the system WebView package is unusable.
            webView = WebViewHost(context)
            /** 硬件加速 */
            webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The container and the WebView both get hardware layers and transparent backgrounds,
            // so the host's own background shows while pages load.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            /** 透明背景 */
            setBackgroundColor(Color.TRANSPARENT)
            webView?.setBackgroundColor(Color.TRANSPARENT)
            /** 设置安全模式状态 */
            isSafeMode = impl != null
            /** 添加 WebView 组件至 FrameLayout */
            if (!ValueUtils.isBlankText(uaName))
                // With a blank uaName the WebView is configured but never attached, and safe mode
                // is forced off even when an interface object was given.
                addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            else isSafeMode = false
            /** 配置 WebView 预设 */
            webView?.settings?.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // The UA name and the app's version name and code are appended to the default user
                // agent, for example "…; _0 on … 1.2(12)".
                userAgentString =
                    "$userAgentString; $uaName on PureReader ${ConditionUtils.versionName()}(${ConditionUtils.versionCode()})"
                // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
                // blocking all mixed content.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                loadWithOverviewMode = true
                useWideViewPort = true
                defaultTextEncodingName = "utf-8"
                loadsImagesAutomatically = true
                javaScriptCanOpenWindowsAutomatically = true
                // File URL access follows isSafeMode, so only instances with a bridge object may
                // read files; default instances get false for all three flags.
                allowUniversalAccessFromFileURLs = isSafeMode
                allowFileAccess = isSafeMode
                allowFileAccessFromFileURLs = isSafeMode
                setSupportZoom(true)
            }
            /** 移除 WebKit 内的可能无法使用的预设 JS 接口 */
            runCatching { webView?.removeJavascriptInterface("searchBoxJavaBridge_") }
            // Each removal runs in its own runCatching, so a failure on one name does not skip the
            // others.
            runCatching { webView?.removeJavascriptInterface("HandBridge") }
            runCatching { webView?.removeJavascriptInterface("accessibility") }
            runCatching { webView?.removeJavascriptInterface("accessibilityTraversal") }
            /** 添加自定义的 JS 接口 */
            impl?.also {
                runCatching {
                    // The interface is registered under name whatever its type, but jsBridge is
                    // set only when impl also implements JsBridge; otherwise getJS returns null.
                    webView?.addJavascriptInterface(it, name)
                    jsBridge = it as? JsBridge
                }
            }
            /** 初始化完成 */
            ready = true
        }) {
            /** 初始化失败 */
            ready = false
            // Clearing webView turns every forwarding method into a no-op and makes the client
            // setters hide the component. The delayed call that follows fires callbacks?.retry, so
            // a retry lambda must already be registered to take effect.
            runCatching { webView = null }
            /** 调用刷新 */
            DelayUtils.runDelayed(this) { callbacks?.retry() }
            // The notice fills the frame in place of the page; in edit mode the text is empty.
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 18f
                ViewUtils.setTextColorValue(this, ThemeColors.textColor())
                setLineSpacing(ViewUtils.dpFloat(10), 1f)
                // The notice says the WebView component is broken or disabled. When ThemeUtils
                // reports an unsupported system it states that; otherwise it offers a download
                // link.
                TextHelper.setHtml(
                    this, ConditionUtils.valueIf(isInEditMode, "")
                        ?: ("您的${ThemeUtils.systemName()} WebView 组件安装异常(或被停用)，不能正确加载页面。<br/>请稍后重试或升级 WebView 组件。<br/>" +
                                (ConditionUtils.valueIf(
                                    ThemeUtils.isSystemUnsupported(),
                                    "<strong>您的${ThemeUtils.systemName()}不支持此组件。</strong>"
                                ) ?: "<a href=\"https://coolapk.com/apk/com.android.webview\">前往下载安装</a>"))
                )
                // 15dp side padding keeps the centered notice away from the screen edges.
                setPadding(ViewUtils.dp(15), 0, ViewUtils.dp(15), 0)
            }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /** 使用默认配置加载 WebView */
    private fun applyDefault() = setDefault("_0", null, "")

    /**
     * 加载网址
     * @param url 地址
     */
    open fun loadPage(url: String) {
        // In safe mode only addresses accepted by JsBridgeUtils.isAllowedUrl, or javascript: URLs,
        // are loaded, and any other address shows a warning toast. Outside safe mode every address
        // is loaded.
        if (isSafeMode)
            if (!JsBridgeUtils.isAllowedUrl(url) && !url.startsWith("javascript:"))
                ToastUtils.showWarning("不支持的访问范围", 300)
            else webView?.loadUrl(url)
        else webView?.loadUrl(url)
        // onPageFinished also overwrites currentUrl with the final loaded address, and reloadPage
        // replays whichever value is newest.
        currentUrl = url
    }

    /**
     * 直接加载地址
     * @param url 地址
     */
    fun loadUrl(url: String) = webView?.loadUrl(url)

    /** 加载当前地址 */
    fun reloadPage() {
        // Unlike refreshPage, this issues a fresh loadUrl for the stored address instead of
        // calling WebView.reload.
        webView?.loadUrl(currentUrl)
    }

    /** 刷新当前地址 */
    fun refreshPage() {
        webView?.reload()
    }

    /** 停止加载 */
    fun stopLoading() {
        webView?.stopLoading()
    }

    /** 返回上一步 */
    fun goBack() {
        webView?.goBack()
    }

    /** 前进下一步 */
    fun goForward() {
        webView?.goForward()
    }

    /** 销毁 WebView */
    fun destroy() {
        // Errors thrown during destruction are swallowed.
        runCatching { webView?.destroy() }
    }

    /**
     * WebView 事件回调函数
     * @see setCallbacks
     */
    inner class WebCallbacks {

        /** 是否完成页面加载 */
        private var pageLoaded = false

        /** 完成页面加载 */
        fun markPageLoaded() {
            // Nothing else sets this flag, so shouldInterceptRequest blocks no request until a
            // caller marks the page loaded.
            pageLoaded = true
        }

        /** 当前页面的主机名 */
        private var host = ""

        /**
         * 是否有错误
         * @see onError
         */
        private var hasError = false

        /** @see onTitleChanged */
        private var titleChangedCallback: ((String) -> Unit)? = null

        /**
         * 标题变更回调
         * @param work 工作
         */
        fun onTitleChanged(work: (String) -> Unit) {
            // Each on* setter replaces the earlier lambda, so only the last one registered fires.
            // A hook left unset is skipped through ?.invoke.
            titleChangedCallback = work
        }

        /** @see onError */
        private var errorCallback: (() -> Unit)? = null

        /**
         * 错误回调
         * @param work 工作
         */
        fun onError(work: () -> Unit) {
            errorCallback = work
        }

        /** @see onUrlOverride */
        private var urlOverrideCallback: ((String) -> Unit)? = null

        /** 覆盖地址回调 */
        fun onUrlOverride(work: (String) -> Unit) {
            urlOverrideCallback = work
        }

        /** @see onPageFinished */
        private var pageFinishedCallback: ((String) -> Unit)? = null

        /**
         * 页面加载完毕回调
         * @param work 工作
         */
        fun onPageFinished(work: (String) -> Unit) {
            pageFinishedCallback = work
        }

        /** @see onPageStarted */
        private var pageStartedCallback: ((String) -> Unit)? = null

        /**
         * 开始加载页面回调
         * @param work 工作
         */
        fun onPageStarted(work: (String) -> Unit) {
            pageStartedCallback = work
        }

        /** @see onRetry */
        private var retryCallback: (() -> Unit)? = null

        /**
         * 调用刷新回调
         * @param work 工作
         */
        fun onRetry(work: () -> Unit) {
            // The setDefault failure path triggers this through retry after a delay, so callers
            // can rebuild the component.
            retryCallback = work
        }

        /** 调用刷新 */
        fun retry() = retryCallback?.invoke()

        /** @see onProgressChanged */
        private var progressChangedCallback: ((Int) -> Unit)? = null

        /**
         * 加载进度变更回调
         * @param work 工作
         */
        fun onProgressChanged(work: (Int) -> Unit) {
            progressChangedCallback = work
        }

        /** @see onDownloadProgress */
        private var downloadCallback: ((String, Float) -> Unit)? = null

        /**
         * 下载任务回调
         * @param work 工作
         */
        fun onDownloadProgress(work: (String, Float) -> Unit) {
            // The download hook receives the URL and the content length converted to Float. The
            // user agent, disposition and MIME type are dropped.
            downloadCallback = work
        }

        /** @see onCloseWindow */
        private var closeWindowCallback: (() -> Unit)? = null

        /** 关闭窗口回调 */
        fun onCloseWindow(work: () -> Unit) {
            closeWindowCallback = work
        }

        /**
         * 获取当前地址的 Cookie
         * @param url 路径
         * @return [String]
         */
        fun readCookie(url: String) =
            runCatching { CookieManager.getInstance().getCookie(url) }.getOrNull() ?: ""

        /**
         * 打开外部地址
         * @param url [String] 地址
         */
        fun openExternalUrl(url: String) {
            // Failures such as no app handling the URI are swallowed without any feedback.
            runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        /** 完成配置 */
        fun configure() {
            // setCallbacks calls configure automatically. The three installers below need webView
            // to exist, otherwise nothing is attached and the component is hidden.
            setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    progressChangedCallback?.invoke(newProgress)
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    // A non-blank title containing "网页无法" is treated as an error page: hasError is
                    // set and errorCallback runs instead of the title callback.
                    if (ValueUtils.isNotBlankText(title) && title.contains("网页无法")) {
                        hasError = true
                        errorCallback?.invoke()
                    } else titleChangedCallback?.invoke(title)
                }

                // The dialog uses the host context if it is a TitleActivity, otherwise the top
                // activity of the stack. check throws IllegalStateException when that activity is
                // not a TitleActivity.
                override fun onJsAlert(
                    view: WebView,
                    url: String,
                    message: String,
                    result: JsResult
                ): Boolean {
                    (if (context is TitleActivity) context else ActivityStackUtils.currentActivity())?.also {
                        /** 必须使用 [TitleActivity] */
                        check(it is TitleActivity) { "PureDialog must show on TitleActivity" }
                        PureDialog(it).apply {
                            content(message)
                            confirmButton { close(); result.confirm() }
                            // Outside safe mode a third button also closes the page: it confirms
                            // the alert and then fires closeWindowCallback.
                            if (!isSafeMode) neutralButton("关闭页面") {
                                close()
                                result.confirm()
                                closeWindowCallback?.invoke()
                            }
                            setupStyle()
                            setupWindow()
                            setupContent()
                            show()
                        }
                    }
                    // Returning true tells WebView the app shows the dialog itself, and the
                    // buttons resolve the JsResult.
                    return true
                }

                override fun onJsConfirm(
                    view: WebView,
                    url: String,
                    message: String,
                    result: JsResult
                ): Boolean {
                    (if (context is TitleActivity) context else ActivityStackUtils.currentActivity())?.also {
                        /** 必须使用 [TitleActivity] */
                        check(it is TitleActivity) { "PureDialog must show on TitleActivity" }
                        PureDialog(it).apply {
                            content(message)
                            confirmButton { close(); result.confirm() }
                            // Cancel makes the page's confirm() call return false.
                            cancelButton { close(); result.cancel() }
                            setupStyle()
                            setupWindow()
                            setupContent()
                            show()
                        }
                    }
                    return true
                }

                // The return value is the default implementation's result.
                override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String?) =
                    super.onConsoleMessage(message, lineNumber, sourceID)
                        .apply {
                            if (isSafeMode) {
                                if (message.contains("Error") || message.contains("Exception"))
                                    "WebLog:E[$lineNumber]>$message"
                                else "WebLog:I[$lineNumber]>$message"
                            }
                        }

                override fun onCloseWindow(window: WebView) {
                    super.onCloseWindow(window)
                    // Window closes requested by the page are forwarded after the default
                    // handling.
                    closeWindowCallback?.invoke()
                }
            })
            // The download hook receives the URL and length; the other listener arguments are
            // ignored.
            setDownloadListener { url, _, _, _, contentLength ->
                downloadCallback?.invoke(url, ValueUtils.toFloatValue(contentLength))
            }
            setWebViewClient(object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    disableCache()
                    // Non-HTTP schemes such as mailto: or intent: go to urlOverrideCallback and
                    // are consumed by returning true. http and https URLs return false, so the
                    // WebView loads them itself.
                    return if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        urlOverrideCallback?.invoke(url)
                        true
                    } else false
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    url: String
                ): WebResourceResponse? {
                    if (!isSafeMode && pageLoaded)
                        if (ValueUtils.containsAny(url, *CommunityNames.blockedHosts()))
                            return WebResourceResponse(null, null, null)
                        else if (AppConfig.isBlockThirdParty && !url.contains(host))
                            return WebResourceResponse(null, null, null)
                    return super.shouldInterceptRequest(view, url)
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String,
                    favicon: Bitmap?
                ) {
                    runCatching {
                        host = url.replace("https://", "").replace("http://", "").split("/")[0]
                    }
                    super.onPageStarted(view, url, favicon)
                    // A safe-mode navigation outside the allowed range is stopped and returns
                    // early, so no start callback or script runs for it.
                    if (isSafeMode && !JsBridgeUtils.isAllowedUrl(url)) {
                        stopLoading()
                        ToastUtils.show("不支持的访问范围")
                        return
                    }
                    // In safe mode the libs/expand script is injected at the start of every page.
                    if (isSafeMode) evaluateJavascript(JsBridgeUtils.readScript("libs/expand")) {}
                    // hasError is reset so an error from the previous page does not carry over.
                    // The title and error handlers may set it again during this load.
                    hasError = false
                    pageStartedCallback?.invoke(url)
                    /** 设置页面缩放 */
                    runCatching {
                        runSetupDefault()
                        // When the current DPI differs from the default, the body zoom is set to
                        // current×100/default percent; for example, 400 over 440 gives about 90%.
                        if (ScreenUtils.defaultDpi() != ScreenUtils.currentDpi())
                            evaluateJavascript(
                                "javascript:(function(){  document.body.style.zoom='${ScreenUtils.currentDpi() * 100 / ScreenUtils.defaultDpi()}%'; })()"
                            ) {}
                    }
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    runCatching {
                        host = url.replace("https://", "").replace("http://", "").split("/")[0]
                    }
                    super.onPageFinished(view, url)
                    // A disallowed final URL in safe mode stops loading, marks an error and fires
                    // closeWindowCallback, and errorCallback then runs below as well.
                    if (isSafeMode && !JsBridgeUtils.isAllowedUrl(url)) {
                        stopLoading()
                        ToastUtils.show("不支持的访问范围")
                        hasError = true
                        closeWindowCallback?.invoke()
                    }
                    // currentUrl takes the final address, including redirects, so reloadPage
                    // replays where the page ended up.
                    currentUrl = url
                    // Each finish fires either errorCallback or pageFinishedCallback, never both.
                    if (hasError) errorCallback?.invoke() else pageFinishedCallback?.invoke(url)
                    /** 设置页面缩放 */
                    runCatching {
                        // The same zoom is applied again once loading has finished.
                        runSetupDefault()
                        if (ScreenUtils.defaultDpi() != ScreenUtils.currentDpi()) evaluateJavascript(
                            "javascript:(function(){  document.body.style.zoom='${ScreenUtils.currentDpi() * 100 / ScreenUtils.defaultDpi()}%'; })()"
                        ) {}
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    super.onReceivedError(
                        view,
                        errorCode,
                        description,
                        failingUrl
                    )
                    // This only sets the flag; errorCallback runs later, from onPageFinished,
                    // which checks hasError.
                    hasError = true
                    runSetupDefault()
                }

                @SuppressLint("WebViewClientOnReceivedSslError")
                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // Outside safe mode the user chooses to continue or cancel in a dialog. In
                    // safe mode every certificate error cancels the load without asking.
                    if (!isSafeMode)
                        (if (context is TitleActivity) context else ActivityStackUtils.currentActivity())?.also {
                            /** 必须使用 [TitleActivity] */
                            check(it is TitleActivity) { "PureDialog must show on TitleActivity" }
                            PureDialog(it).apply {
                                title("安全警告")
                                content("当前网站的安全证书有问题，是否仍然要继续访问？")
                                confirmButtonText("继续") { close(); handler.proceed() }
                                cancelButton { close(); handler.cancel() }
                                setupStyle()
                                setupWindow()
                                setupContent()
                                show()
                            }
                        }
                    else handler.cancel()
                }
            })
        }
    }
}
