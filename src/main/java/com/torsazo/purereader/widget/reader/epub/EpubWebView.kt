/*
 * Hosts a JavaScript EPUB renderer inside a WebView and drives it from Kotlin by sending
 * javascript: URLs. JsProxy turns each setting or navigation request into one script call, and
 * ReaderConfig keeps the last layout values so they can be sent again as a whole theme. loadBook
 * stores the book and loads the local page. When the page finishes loading, onPageFinished passes
 * the OPF path, the saved CFI and a JSON copy of the config to onLoadBook, and a 10-second timer
 * reports failure unless onCompleteLoad is set by then. Text selection and image long-presses are
 * intercepted to show the app's own menus, and menu results come back through requestMenuCallback.
 */
package com.torsazo.purereader.widget.reader.epub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.utils.ui.impl.js.EpubJsImpl
import app.reader.AppConfig
import app.reader.AppSettings2
import app.reader.BookRecord
import android.os.Build
import app.reader.ActionHolder
import app.reader.BookEditHelper
import app.reader.TextUtils2
import app.reader.DateUtils
import app.reader.PureLogger
import app.reader.ReaderController
import app.reader.TaskRunner
import app.reader.ToastHelper
import app.reader.ValueUtils
import app.reader.showConfirmDialogFromView
import app.reader.showImageViewer
import app.reader.showMenuFromView
import app.reader.runJavascriptPath
import app.reader.setOnLongClick
import app.reader.toFile
import app.reader.copyFileTo
import java.util.ArrayList

/**
 * Setters on this view store a value in config and then push only that value to the page, so
 * config always holds what was last sent.
 */
class EpubWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    /**
     * Set by loadBook and read when the page finishes loading; if it is still null then, loading
     * fails with a "book does not exist" message.
     */
    private var book: BookRecord? = null
    /**
     * Called with false and a message when the book is missing, the OPF file is absent, or the
     * 10-second timeout passes.
     */
    var onLoadComplete: ((isSuccess: Boolean, msg: String) -> Unit)? = null
    /**
     * Receives false when the selection menu is prepared and true when the action mode is
     * destroyed.
     */
    var onTextSelectCallback: ((actionModeIsClose: Boolean) -> Unit)? = null

    var onPageChanged: ((progress: Float) -> Unit)? = null

    /**
     * Last touch position of any event, used to anchor the image long-press menu where the finger
     * was.
     */
    private var touchPoint: Pair<Float, Float>? = null
    /**
     * True from a non-busy onPrepareActionMode until onDestroyActionMode.
     */
    var actionModeShow = false
    var currentReadPointer = "_0"
    var currentReadHref = "_0"
    var currentReadProgress = 0
    /**
     * True between onPageStarted and either onPageFinished or onReceivedError.
     */
    private var isLoading = false
    /**
     * Checked once by the timer in loadBook, 10 seconds after the page load starts.
     */
    var onCompleteLoad = false
    /**
     * When false, refreshPage2 waits 300 ms before asking the page to refresh.
     */
    private var interactive = true

    /**
     * Keeps page console output as "time E/line: message" or "time I/line: message" entries, in
     * arrival order.
     */
    var logcat: ArrayList<String> = ArrayList()

    var jsProxy = JsProxy(this)

    /**
     * Every argument is placed inside single quotes, so the page's functions receive strings; for
     * example, setFontSize2(18) runs setFontSize('18');.
     */
    class JsProxy(private val host: EpubWebView) {
        //调用js的快捷函数
        fun setPadding2(left: Int, right: Int, top: Int, bottom: Int) = host.runJavascript("setPadding('${left}', '${right}', '${top}', '${bottom}');")

        fun setLineSpace2(g: Int) = host.runJavascript("setLineSpace('${g}');")

        fun setPartSpace2(h: Int) = host.runJavascript("setPartSpace('${h}');")

        fun setFontSize2(a: Int) = host.runJavascript("setFontSize('${a}');")

        fun setFontColor2(b: String) = host.runJavascript("setFontColor('${b}');")

        fun setFontBold2(c: Boolean) = host.runJavascript("setFontBold('${c}');")

        fun setPageTurnMode2(b: Boolean) = host.runJavascript("setPageTurnMode('${b}');")

        fun nextPage2() = host.runJavascript("nextPage();")

        fun prevPage2() = host.runJavascript("prevPage();")

        fun gotoPageByCfi(cfi: String) = host.runJavascript("gotoPageByCFI('${cfi}');")

        fun gotoFilePath(path: String) = host.runJavascript("gotoPageByFilePath('${path}');")

        fun gotoProgress2(progress: Int) = host.runJavascript("gotoProgress('${progress}');")

        fun setNowCfi(cfi: String) = host.runJavascript("setNowCFI('${cfi}');")

        fun refreshPage2() {
            if (host.interactive)
                host.runJavascript("refreshPage();")
            else
                ValueUtils.delay(300L) { host.runJavascript("refreshPage();") }
        }

        fun enableAutoRefresh2() = host.runJavascript("enableAutoRefresh();")
        fun disableAutoRefresh2() = host.runJavascript("disableAutoRefresh();")

        // Only requestMenuCallback can set this, and it does so before the script is queued.
        var menuCallback: ((action: String) -> Unit)? = null
            private set
        fun requestMenuCallback(callback: (action: String) -> Unit) {
            menuCallback = callback
            host.runJavascript("callMenuCallback();")
        }

        // Called from onPageFinished with the OPF file URL, the stored CFI and the settings JSON.
        fun onLoadBook2(filePath: String, cfiData: String, dataJson: String) =
            host.runJavascript("onLoadBook('$filePath','$cfiData','$dataJson');")
    }

    var config = ReaderConfig(this)

    /**
     * The update* methods only store a value and the apply* methods only send it, so callers must
     * update first for apply to send the new value.
     */
    class ReaderConfig(private val host: EpubWebView) {
        var fontSize = 0
        fun updateFontSize(a: Int) {
            fontSize = a
        }

        var bold = false
        fun updateBold(b: Boolean) {
            bold = b
        }

        var fontColor = 0
        fun updateFontColor(b: Int) {
            fontColor = b
        }

        var paddingLeft = 0
        fun updatePaddingLeft(c: Int) {
            paddingLeft = c
        }

        var paddingRight = 0
        fun updatePaddingRight(d: Int) {
            paddingRight = d
        }

        var paddingTop = 0
        fun updatePaddingTop(e: Int) {
            paddingTop = e
        }

        var paddingBottom = 0
        fun updatePaddingBottom(f: Int) {
            paddingBottom = f
        }

        var lineSpacing = 0
        fun updateLineSpacing(g: Int) {
            lineSpacing = g
        }

        var partSpacing = 0
        fun updatePartSpacing(h: Int) {
            partSpacing = h
        }

        var scrolledMode = false
        fun updateScrolledMode(b: Boolean) {
            scrolledMode = b
        }


        // Copies all ten layout fields from the app settings, then sends them in one
        // setThemeConfig call instead of ten separate calls.
        fun loadFromSettings(config: app.reader.ReaderConfig, filepath: String) {
            bold = config.isTextBold
            fontSize = config.textSize
            fontColor = config.textColor
            paddingLeft = config.paddingLeft
            paddingTop = config.paddingTop
            paddingRight = config.paddingRight
            paddingBottom = config.paddingBottom
            lineSpacing = config.lineSpacing
            partSpacing = config.partSpacing
            scrolledMode = config.isScrolledMode
            applyTheme(filepath)
        }

        fun applyTheme(filepath: String) {
            // The top padding includes the status bar height and the bottom includes the fixed
            // offset. With paddingTop 20 and a 24 px status bar, the page receives '44'.
            host.runJavascript("setThemeConfig('${paddingLeft}', '${paddingRight}', '${paddingTop + getStatusBarHeight()}', '${paddingBottom + getVerticalOffset()}', '${lineSpacing}', '${partSpacing}', '${fontSize}', '${bold}', '${toHexColor(fontColor)}', '${scrolledMode}');")
            // Restores the position only for a non-empty path that TextUtils2.isUnderscoreZero
            // rejects, and does it before the refresh so the refresh uses that position.
            if (filepath.isNotEmpty() && !TextUtils2.isUnderscoreZero(filepath)) {
                host.jsProxy.setNowCfi(filepath)
            }
            host.jsProxy.refreshPage2()
        }

        fun applyFontSize() {
            host.jsProxy.setFontSize2(fontSize)
        }

        fun applyBold() {
            host.jsProxy.setFontBold2(bold)
        }

        fun applyFontColor() {
            host.jsProxy.setFontColor2(toHexColor(fontColor))
        }

        // Sends all four sides even when only one changed, adding the same offsets that applyTheme
        // uses.
        fun applyPadding() {
            host.jsProxy.setPadding2(
                paddingLeft,
                paddingRight,
                paddingTop + getStatusBarHeight(),
                paddingBottom + getVerticalOffset()
            )
        }

        fun applyLineSpacing() {
            host.jsProxy.setLineSpace2(lineSpacing)
        }

        fun applyPartSpacing() {
            host.jsProxy.setPartSpace2(partSpacing)
        }

        fun applyScrolledMode() {
            host.jsProxy.setPageTurnMode2(scrolledMode)
        }

        // Fixed 15 added to the bottom padding in applyTheme, applyPadding and the JSON sent on
        // page load.
        fun getVerticalOffset(): Int {
            return 15
        }

        fun getStatusBarHeight(): Int {
            return ValueUtils.statusBarHeight(host.context)
        }

    }

    var textSize: Int
        get() = 0
        set(size) {
            // Storing the value first keeps it in place for a later applyTheme or page reload.
            config.updateFontSize(size)
            config.applyFontSize()
        }

    var textColor: Int
        get() = 0
        set(color) {
            config.updateFontColor(color)
            config.applyFontColor()
        }

    fun setTextBold(bold: Boolean){
        config.updateBold(bold)
        config.applyBold()
    }

    /**
     * View already defines getPaddingLeft(), so the getter is renamed here to avoid a clash with
     * that inherited JVM method; the same applies to the other three sides.
     */
    @get:JvmName("getBookPaddingLeft")
    var paddingLeft: Int
        get() = 0
        set(padding) {
            config.updatePaddingLeft(padding)
            config.applyPadding()
        }

    @get:JvmName("getBookPaddingTop")
    var paddingTop: Int
        get() = 0
        set(padding) {
            config.updatePaddingTop(padding)
            config.applyPadding()
        }

    @get:JvmName("getBookPaddingRight")
    var paddingRight: Int
        get() = 0
        set(padding) {
            config.updatePaddingRight(padding)
            config.applyPadding()
        }

    @get:JvmName("getBookPaddingBottom")
    var paddingBottom: Int
        get() = 0
        set(padding) {
            config.updatePaddingBottom(padding)
            config.applyPadding()
        }

    var lineSpacing: Int
        get() = 0
        set(space) {
            config.updateLineSpacing(space)
            config.applyLineSpacing()
        }

    var partSpacing: Int
        get() = 0
        set(space) {
            config.updatePartSpacing(space)
            config.applyPartSpacing()
        }

    fun setScrolledMode(enable: Boolean) {
        config.updateScrolledMode(enable)
        config.applyScrolledMode()
    }

    /**
     * Unless keepVisible is set, hides the view and shows a dialog that can only be cancelled with
     * Back and whose exit button finishes the host activity.
     */
    private fun hideView() {
        if (keepVisible) {
            return
        }
        setVisibility(View.GONE)
        showConfirmDialogFromView(this) { dialog ->
            dialog.setTitle("读取错误")
            dialog.setMessage("书本内容已损坏，请尝试重新导入此书。")
            dialog.setNegativeButton("退出") {
                dialog.cancel()
                dialog.getHostActivity().finish()
            }
            dialog.setCancelOnBackOnly()
            dialog.disableCancel()
        }
    }

    private var keepVisible = false

    override fun loadUrl(url: String) {
        if (url.startsWith("file://") || url.startsWith("javascript:")) {
            super.loadUrl(url)
        } else {
            ToastHelper.showAlert("非法操作的数据异常")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Records every event, including moves and lifts, so the position is current when a long
        // press fires.
        touchPoint = Pair(event.x, event.y)
        return super.onTouchEvent(event)
    }

    /**
     * Both startActionMode overloads wrap the callback so the selection menu can be replaced.
     */
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? {
        return super.startActionMode(wrapActionModeCallback(callback))
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return super.startActionMode(wrapActionModeCallback(callback), type)
    }

    fun isActionModeShow(): Boolean {
        return actionModeShow
    }

    /**
     * ActionMode.Callback2 exists only from API 23. On API 22 and below, the original callback is
     * returned unchanged, so the custom menu and the actionModeShow updates do not happen.
     */
    fun wrapActionModeCallback(callback: ActionMode.Callback?): ActionMode.Callback? {
        if (callback == null) {
            return null
        }
        return if (Build.VERSION.SDK_INT > 22) {
            ActionModeCallbackWrapper(callback)
        } else {
            callback
        }
    }

    /**
     * Only starts the page load; the book itself is handed to the page later, in onPageFinished.
     */
    fun loadBook(book: BookRecord, onComplete: (isSuccess: Boolean, msg: String) -> Unit) {
        this.book = book
        onLoadComplete = onComplete
        loadUrl(runJavascriptPath("epub/epub"))
        // 超时仍未完成加载时回调失败
        ValueUtils.delay(10_000) {
            // Fires even after a failure has already been reported, so onLoadComplete can receive
            // false twice.
            if (!onCompleteLoad) {
                onLoadComplete?.let { it(
                    false,
                    "操作超时，你的手机系统可能不支持当前 EPUB 书本阅读方案，请等待以后的更新"
                ) }
            }
        }
    }

    init {
        // A colour value of 0 makes the WebView background transparent.
        setBackgroundColor(0)
        settings.apply {
            val ua = userAgentString
            javaScriptEnabled = true
            domStorageEnabled = true
            setUserAgentString( "$ua; EpubReader on PureReader ${ValueUtils.getVersionName()}")
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            useWideViewPort = true
            setSupportZoom(true)
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "utf-8"
            loadsImagesAutomatically = true
            javaScriptCanOpenWindowsAutomatically = true
            //文件
            allowUniversalAccessFromFileURLs = false
            allowFileAccess = true
            allowFileAccessFromFileURLs = true
        }
        // Removes bridge names that some WebView versions register, leaving "epub" as the
        // interface this view adds.
        TaskRunner.run {
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        }
        // The cast requires the view's context to be a BaseActivity; creating this view in any
        // other context throws.
        addJavascriptInterface(
            EpubJsImpl(this, context as BaseActivity),
            "epub"
        )
        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: String, lineNumber: Int, sourceID: String?) {
                super.onConsoleMessage(consoleMessage, lineNumber, sourceID)
                // ResizeObserver messages are dropped completely, so they reach neither PureLogger
                // nor logcat.
                if (consoleMessage.contains("ResizeObserver")){
                    return
                }
                // The level comes only from the text: any message containing "Error" or
                // "Exception" is logged as an error.
                if (consoleMessage.contains("Error") || consoleMessage.contains("Exception")){
                    PureLogger.error("EpubLog:E[$lineNumber]>$consoleMessage")
                    logcat.add("${DateUtils.getCurrentTimeShort()} E/$lineNumber: $consoleMessage")
                }else{
                    PureLogger.info("EpubLog:I[$lineNumber]>$consoleMessage")
                    logcat.add("${DateUtils.getCurrentTimeShort()} I/$lineNumber: $consoleMessage")
                }
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // A title containing this phrase is treated as an error page, which hides the
                // reader and shows the damaged-book dialog.
                if ((title ?: "").contains("网页无法")) {
                    hideView()
                }
            }
        }
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                isLoading = false
                // Stops loading and warns for any non-file URL, the same check onPageStarted
                // makes.
                if (!url.startsWith("file://")) {
                    view?.stopLoading()
                    ToastHelper.showAlert("非法操作的数据异常")
                }
                // The OPF path is the book folder joined with the OPF name from the EPUB bean; the
                // page is told to open it only if that file exists.
                if (book != null) {
                    val bookPath = book!!.getPath()
                    val filePath = "$bookPath/${book!!.getEpubBookBean().getOpfName()}"
                    if (filePath.toFile().exists()) {
                        // The JSON repeats the offsets from applyTheme, so the first render
                        // matches later padding updates.
                        jsProxy.onLoadBook2(
                            "file:///" + filePath,
                            BookEditHelper.getBookCfi(book!!.getBookId()),
                            com.google.gson.Gson().toJson(
                                mapOf(
                                    "paddingLeft" to config.paddingLeft, "paddingRight" to config.paddingRight,
                                    "paddingTop" to config.paddingTop + config.getStatusBarHeight(),
                                    "paddingBottom" to config.paddingBottom + config.getVerticalOffset(),
                                    "lineSpacing" to config.lineSpacing, "partSpacing" to config.partSpacing,
                                    "fontSize" to config.fontSize, "bold" to config.bold,
                                    "fontColor" to toHexColor(config.fontColor), "scrolledMode" to config.scrolledMode
                                )
                            )
                        )
                    } else {
                        onLoadComplete?.invoke(false, "书本已损坏")
                    }
                } else {
                    onLoadComplete?.invoke(false, "书本不存在")
                }
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isLoading = true
                if (!url.startsWith("file://")) {
                    view?.stopLoading()
                    ToastHelper.showAlert("非法操作的数据异常")
                }

            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                isLoading = false
            }
        }
        // A new listener is created for each long click; it reads the view's current
        // hitTestResult.
        setOnLongClick { ImageLongPressListener(context)(it) }
    }

    inner class ImageLongPressListener(private val context: Context?) : (View) -> Boolean {
        override fun invoke(v: View): Boolean {
            // Acts only on an image hit that has a URL and a recorded touch point. It returns
            // false so the default long-press handling still runs.
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE && touchPoint != null && hitTestResult.extra != null) {
                // saveErrorHandler is passed as the failure handler for the menu-building block.
                TaskRunner.onFailure(ActionHolder {
                    val imagePath = hitTestResult.extra!!.replace("file://", "")
                    showMenuFromView(this@EpubWebView) {
                        it.setOffset(
                            Math.round(touchPoint!!.first),
                            Math.round(touchPoint!!.second)
                        )
                        it.addClickableItem("查看大图") {
                            showImageViewer(context!!, imagePath) {
                                ReaderController.onImageViewerDismiss()
                            }
                        }
                        it.addClickableItem("保存图片") {
                            saveImage(imagePath)
                        }
                    }
                }) { saveErrorHandler() }
            }
            return false
        }

        /**
         * Creates the Pictures folder under the external storage path if needed, then copies the
         * image under its own file name. For example, ".../img/a.jpg" becomes "Pictures/a.jpg",
         * and if a file with that name already exists, nothing is copied.
         */
        private fun saveImage(path: String) {
            if (!(AppConfig.getExternalStoragePath() + "Pictures").toFile().exists()) {
                (AppConfig.getExternalStoragePath() + "Pictures").toFile().mkdirs()
            }
            val toPath =
                AppConfig.getExternalStoragePath() + "Pictures/" + path.toFile().name
            if (!toPath.toFile().exists()) {
                path.toFile().copyFileTo(toPath)
                ReaderController.showReaderMessage("图片已保存到系统相册")
            } else {
                ReaderController.showReaderMessage("图片已存在")
            }
        }

        private fun saveErrorHandler() {
            ReaderController.showReaderMessage("保存失败")
        }
    }

    /**
     * Forwards the system callbacks, then replaces the selection menu with the reader's own items
     * and tracks whether the menu is shown.
     */
    inner class ActionModeCallbackWrapper(private val callback: ActionMode.Callback) :
        ActionMode.Callback2() {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return callback.onActionItemClicked(mode, item)
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return callback.onCreateActionMode(mode, menu)
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            callback.onDestroyActionMode(mode)
            actionModeShow = false
            onTextSelectCallback?.invoke(true)
        }

        /**
         * The wrapped callback must itself be a Callback2, or this cast throws.
         */
        override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
            (callback as ActionMode.Callback2).onGetContentRect(mode, view, outRect)
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // The original callback runs first; its return value is ignored and its items are
            // cleared below.
            callback.onPrepareActionMode(mode, menu)

            // While the reader is busy, the menu stays empty, actionModeShow is not set and
            // onTextSelectCallback is not called.
            if (ReaderController.isReaderBusy()) {
                menu?.clear()
                return true
            }
            actionModeShow = true
            menu?.clear()
            // The ids here are the action codes that MenuActionHandler switches on; the titles are
            // how a clicked item is matched back to its id.
            val items = arrayOf(
                Pair(1, "复制文本"),
                Pair(2, "标记此句"),
                Pair(3, "存为笔记"),
                Pair(4, "添加书签"),
                Pair(5, "开始朗读"),
                Pair(6, "抓取快照")
            )
            for (position in 0 until items.size) {
                val (id, title) = items[position]
                // Marking, bookmarks and reading aloud once the book is parsed (isClickAllowed takes
                // the snapshot, item 6, and would let only the first of the three through).
                if (id != 2 && id != 4 && id != 5 || ReaderController.isReaderReady()) {
                    menu?.add(title)

                }

            }

            // Each item that was actually added gets a listener that carries the full table and
            // the current mode.
            if (menu != null) {
                // 遍历菜单项
                for (item in 0 until menu.size()) {
                    val menuItem = menu.getItem(item)
                    menuItem.setOnMenuItemClickListener(
                        MenuItemClickListener(
                            item = menuItem,
                            wrapper = this,
                            items = items,
                            mode = mode
                        )
                    )
                }
            }

            onTextSelectCallback?.invoke(false)
            return true
        }

        /**
         * 长按文字
         */
        inner class MenuItemClickListener(
            private val item: MenuItem,
            private val wrapper: ActionModeCallbackWrapper,
            private val items: Array<Pair<Int, String>>,
            private val mode: ActionMode?
        ) : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                // Finds the id by comparing titles, so "存为笔记" gives 3. If no title matches, id
                // stays 0 and the handler only stores the text.
                var id = 0
                for (position in 0 until items.size) {
                    val (_id, title) = items[position]
                    if (title == item.title) {
                        id = _id
                    }
                }
                // Asks the page to run callMenuCallback, with a handler that dispatches on the
                // chosen id.
                jsProxy.requestMenuCallback(
                    MenuActionHandler(id)
                )
                // Finishing the mode triggers onDestroyActionMode, which clears actionModeShow and
                // reports true to onTextSelectCallback.
                ValueUtils.runOnUi {
                    mode?.finish()
                }
                return true
            }

            inner class MenuActionHandler(private val action: Int) : (String) -> Unit {
                override fun invoke(msg: String) {
                    // The message is stored as copy text for every action before the branch runs,
                    // including an id of 0.
                    ReaderController.setCopyText(msg)
                    when (action) {
                        1 -> ReaderController.copySelectedText()
                        2 -> ReaderController.showComingSoonTip()
                        3 -> ReaderController.showAddNoteDialog()
                        4 -> ReaderController.closeMainMenu()
                        5 -> ReaderController.showComingSoon()
                        6 -> ReaderController.isClickAllowed()
                    }
                }
            }
        }
    }

    /**
     * Goes through the overridden loadUrl, where the javascript: prefix passes the scheme check.
     */
    private fun runJavascript(script: String) {
        loadUrl("javascript:$script")
    }

}

/** #RRGGBB form of a colour for the page's CSS */
private fun toHexColor(color: Int) = String.format("#%06X", 0xFFFFFF and color)
