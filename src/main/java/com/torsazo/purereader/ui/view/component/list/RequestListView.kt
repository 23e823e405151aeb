/*
 * Shows a list whose items come from network requests, with a loading spinner, a tappable message
 * panel and a bounce layout that handles pull-to-refresh and load-more. The outer view inflates
 * the layout and applies styled attributes; the inner RequestConfig drives every request and
 * shares the baseListData list with the outer view. bindAdapter must be called before anything
 * touches the adapter, and setRequestCallback before any request starts. A result is parsed into
 * baseListData and then handed to the adapter after a delay, followed by onSuccess and onFinally.
 * A failure shows its message in the panel or in a toast, then calls errorCallback and onFinally.
 */
package com.torsazo.purereader.ui.view.component.list

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.adapter.base.BaseItemAdapter
import com.torsazo.purereader.ui.adapter.book.library.BookLibraryAdapter
import com.torsazo.purereader.ui.adapter.book.library.BookLibraryGroupAdapter
import com.torsazo.purereader.ui.adapter.book.library.BookLibraryPageAdapter
import com.torsazo.purereader.ui.toast.factory.showErrorToast
import com.torsazo.purereader.ui.toast.factory.showToast
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.ui.view.component.auxiliary.PureLoadingView
import com.torsazo.purereader.ui.view.component.nested.BounceLayout
import com.torsazo.purereader.ui.view.reader.module.base.ReaderTheme
import com.torsazo.purereader.utils.request.service.body.RequestBody
import com.torsazo.purereader.utils.request.service.factory.toErrorMessage
import com.torsazo.purereader.utils.tool.operate.factory.isEmptyText
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.operate.factory.runDelayed
import com.torsazo.purereader.utils.tool.operate.factory.toIntValue
import com.torsazo.purereader.utils.tool.operate.factory.valueIf
import com.torsazo.purereader.utils.tool.ui.factory.clicks
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.getBool
import com.torsazo.purereader.utils.tool.ui.factory.getDimen
import com.torsazo.purereader.utils.tool.ui.factory.getFlag
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.isInAnimation
import com.torsazo.purereader.utils.tool.ui.factory.obtainAttrs
import com.torsazo.purereader.utils.tool.ui.factory.startAnim
import com.torsazo.purereader.utils.tool.ui.factory.toGone
import com.torsazo.purereader.utils.tool.ui.factory.toInvisible
import com.torsazo.purereader.utils.tool.ui.factory.toShow
import com.torsazo.purereader.utils.tool.ui.factory.toVisible
import com.torsazo.purereader.utils.tool.ui.factory.updateMargin
import com.torsazo.purereader.utils.tool.ui.factory.updateText

/**
 * 經過網路請求的列表視圖
 */
class RequestListView(context: Context, attrs: AttributeSet?) :
    BasicFrameLayout(context, attrs) {

    /**
     * 回彈佈局
     *
     * - 必須 [lateinit]
     */
    private lateinit var bounceLayout: BounceLayout

    /**
     * 加載視圖
     *
     * - 必須 [lateinit]
     */
    private lateinit var loadingView: PureLoadingView

    /**
     * 加載視圖文本面板
     *
     * - 必須 [lateinit]
     */
    private lateinit var loadingTextPanel: View

    /**
     * 加載視圖面板圖標視圖
     *
     * - 必須 [lateinit]
     */
    private lateinit var loadingIcon: View

    /**
     * 加載視圖面板文本視圖
     *
     * - 必須 [lateinit]
     */
    private lateinit var loadingText: TextView

    /**
     * 列表視圖
     *
     * - 必須 [lateinit]
     */
    private lateinit var listView: PureListView

    /** 列表適配器 */
    private lateinit var adapter: BaseItemAdapter

    /** 基本列表數據 (依據具體操作時的數據類型進行強制轉型) */
    internal var baseListData = ArrayList<Any>()

    /**
     * The view lookups below depend on the inflated layout, so inflation has to come first; every
     * lateinit view field is set here except adapter.
     */
    init {
        /** 添加佈局 */
        inflateLayout(R.layout.wgt_request_list_view)
        /** 初始化 UI 組件 */
        bounceLayout = findView(R.id.wgt_rlv_bs_layout)
        loadingView = findView(R.id.wgt_rlv_loading)
        loadingTextPanel = findView(R.id.wgt_rlv_loading_text_panel)
        loadingIcon = findView(R.id.wgt_rlv_loading_icon)
        loadingText = findView(R.id.wgt_rlv_loading_text)
        listView = findView(R.id.wgt_rlv_list)
        /** 獲取自定義屬性 */
        obtainAttrs(context, attrs, R.styleable.RequestListView) {
            // Fading edges are disabled when styleable index 3 is true or absent.
            if (it.getBool(3, true))
                listView.disableFadingEdge()
            // When flag index 4 is set, the spinner and the message panel move to the top centre
            // and are offset by the margin from index 5, which defaults to dp(20). The panel icon
            // is hidden in this mode.
            if (it.getFlag(4)) {
                val margin = it.getDimen(5, dp(20)).toIntValue()
                /** 调整加载面板位置 */
                (loadingTextPanel.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                /** 隐藏面板图标 */
                loadingIcon.toGone()
                /** 设置面板边距 */
                loadingTextPanel.updateMargin(margin)
                /** 调整加载视图位置 */
                (loadingView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                loadingView.updateMargin(margin)
            }
            /** 设置列表属性 */
            listView.apply {
                // Divider sizes come from styleable indices 1 (spacing, default dp(10)), 2 (top,
                // default 0) and 0 (bottom, default 0).
                dividerHeight = it.getDimen(1, dp(10)).toIntValue()
                dividerTopHeight = it.getDimen(2, 0f).toIntValue()
                dividerBottomHeight = it.getDimen(0, 0f).toIntValue()
            }
        }
    }

    /**
     * 全局請求類
     *
     * @property owner 持有者 [RequestListView]
     */
    inner class RequestConfig<T>(val owner: RequestListView) {

        /**
         * isFinished is set by completeLoading and makes later results replace the adapter data at
         * once instead of appending.
         */
        private var isFinished = false
        /**
         * isLoading is true from the start of a request until doOnFinished; scrollToTopWhenReady
         * checks it.
         */
        private var isLoading = false
        /**
         * isDisabled blocks autoRefresh and stops results from being handed to the adapter.
         */
        private var isDisabled = false

        /** 當前請求是否為刷新列表數據 - 默認是 */
        var allRefresh = true
            /**
             * Callbacks read this during a request to tell a full refresh from load-more.
             */
            private set

        /**
         * Configures each new RequestBody; requestData throws if it is still null.
         */
        private var requestCallback: (RequestBody.() -> Unit)? = nullValue()
        /**
         * Turns the raw response text into items; a null return adds nothing.
         */
        private var dataParser: (String.() -> ArrayList<T>?)? = nullValue()
        private var onStart: (() -> Unit)? = nullValue()
        private var errorCallback: (String.() -> Unit)? = nullValue()
        private var onFinally: (() -> Unit)? = nullValue()
        private var onComplete: (() -> Unit)? = nullValue()
        private var onSuccess: (() -> Unit)? = nullValue()
        /**
         * Rebuilt on every result that passes parsing, so invokePostRequest replays only the
         * latest data assignment.
         */
        private var onPostRequest: (() -> Unit)? = nullValue()

        /** 持有者的列表適配器 */
        val adapter: BaseItemAdapter get() = owner.adapter

        /** 綁定列表適配器並設置加載面板與 [BounceLayout] 的回調 */
        fun bindAdapter(adapter: BaseItemAdapter) {
            // Sets the outer lateinit adapter, which the adapter getter and the result handling
            // read.
            this@RequestListView.adapter = adapter
            listView.adapter = adapter
            /** 點擊螢幕加載新數據 */
            loadingTextPanel.clicks {
                // onComplete runs before every reload started from the panel or by
                // pull-to-refresh.
                onComplete?.invoke()
                // Tapping the message panel starts a full refresh with the spinner shown.
                refresh()
            }
            /** 綁定 [BounceLayout] 回彈佈局的下拉刷新狀態回調 */
            bounceLayout.doOnRefresh {
                onComplete?.invoke()
                // Pull-to-refresh uses the defaults: a full refresh that clears old data, returns
                // to the top and uses the delayed showing.
                requestData()
            }
            /** 綁定 [BounceLayout] 回彈佈局的上拉加載狀態回調 */
            bounceLayout.doOnLoadMore {
                // The page index is the number of items already held; with 40 items loaded,
                // setPageIndex(40) is sent and the results are appended.
                requestData(isGoTop = false, isDelayShowing = true, isAllRefresh = false, page = baseListData.size)
            }
        }

        /**
         * 設定點擊 item 事件
         *
         * @param it 傳入對應位置的數據、視圖與位置
         */
        fun setOnItemClick(
            it: T.(view: View, position: Int) -> Unit
        ) = listView.bindItemClick { _, view, position ->
            it((baseListData[position] as T), view, position)
        }

        /**
         * 設定長按 item 事件
         *
         * @param it 傳入對應位置的數據、視圖與位置
         */
        fun setOnItemLongClick(
            it: T.(view: View, position: Int) -> Boolean
        ) = listView.bindItemLongClick { _, view, position ->
            it((baseListData[position] as T), view, position)
        }

        /**
         * 刷新資料
         *
         * - 請先使用 [bindAdapter] 初始化
         * @param showLoadingPanel 是否顯示加載視圖 - 默認是
         * @param goTop 是否加載新數據後列表返回到頭部 - 默認是
         */
        fun refresh(showLoadingPanel: Boolean = true, goTop: Boolean = true) {
            // When showLoadingPanel is false, the panel and the list keep their current state
            // while the request runs.
            if (showLoadingPanel) {
                /** 隱藏加載面板並顯示加載視圖 */
                loadingTextPanel.toGone()
                loadingView.toShow()
                // Hides the list so that only the spinner is visible.
                updateLoadingVisibility()
            }
            // isDelayShowing is false, so a manual refresh shows its data after the shorter delay.
            requestData(isGoTop = goTop, isDelayShowing = false)
        }

        /** 重設列表狀態與數據 */
        fun resetList() {
            /** 清除舊数据 */
            baseListData.clear()
            // Clears the data without notifying the adapter; the list is hidden until the next
            // result arrives.
            loadingTextPanel.toGone()
            loadingView.toShow()
            /** 列表置顶 */
            listView.scrollToPosition(0)
            updateLoadingVisibility()
        }

        /** 若當前未在請求中則平滑滾動列表到頭部 */
        fun scrollToTopWhenReady() {
            // Skips the scroll while a request is running, because a full refresh may jump to the
            // top by itself when it ends.
            if (isLoading) return
            // Posting waits until pending layout passes are done before scrolling.
            listView.post { listView.smoothScrollToPosition(0) }
        }

        /** 結束加載更多 */
        fun finishLoadMore() = adapter.notifyDataChanged()

        /**
         * 自動刷新
         *
         * - 若已 [disable] 則不進行刷新
         */
        fun autoRefresh() {
            // A disabled config ignores automatic refreshes; refresh and pull-to-refresh still
            // start requests.
            if (isDisabled) return
            requestData(isDelayShowing = false)
        }

        /**
         * 重新加載前回調
         */
        fun setOnComplete(it: () -> Unit) {
            onComplete = it
        }

        /**
         * 加載開始時回調
         */
        fun setOnStart(it: () -> Unit) {
            onStart = it
        }

        /**
         * 當請求發生錯誤回調
         */
        fun setErrorCallback(it: String.() -> Unit) {
            errorCallback = it
        }

        /**
         * 處理請求的數據回調
         */
        fun setDataParser(it: String.() -> ArrayList<T>?) {
            dataParser = it
        }

        /**
         * 設置請求內容回調
         */
        fun setRequestCallback(it: RequestBody.() -> Unit) {
            requestCallback = it
        }

        /**
         * 成功後的回調 - 即 [onPostRequest] 回調後
         */
        fun setOnSuccess(it: () -> Unit) {
            onSuccess = it
        }

        /**
         * 無論成功與否的回調 - 即 [onSuccess] 回調後
         */
        fun setOnFinally(it: () -> Unit) {
            onFinally = it
        }

        /**
         * 將請求效果設置為禁用
         *
         * - 禁用後 [autoRefresh] 不再刷新，請求完成後也不自動分配數據
         */
        fun disable() = let { isDisabled = true }

        /**
         * 設置已加載完成
         *
         * - 之後請求到的數據將立即分配
         */
        fun completeLoading() = let { isFinished = true }

        /**
         * 是否已經有數據
         */
        fun hasData() = owner.baseListData.isNotEmpty()

        /**
         * 執行上次請求成功後保存的數據分配
         */
        fun invokePostRequest() = onPostRequest?.invoke()

        /**
         * 請求資料
         * @param isGoTop 是否在刷新後返回列表頭部
         * @param isDelayShowing 是否延長顯示數據前的延時
         * @param isAllRefresh 是否刷新全部列表數據
         * @param page 請求的頁碼
         */
        private fun requestData(
            isGoTop: Boolean = true,
            isDelayShowing: Boolean = true,
            isAllRefresh: Boolean = true,
            page: Int = 0
        ) {
            // Requests need an Activity context to build RequestBody; with any other context this
            // call does nothing.
            if (context != nullValue<Any>() && context is Activity) {
                // Throws an IllegalStateException when setRequestCallback was never called.
                if (requestCallback == nullValue<Any>()) error("You must use onPostData(param) first")
                // Published before the request starts, so callbacks that run during this request
                // see the matching mode.
                allRefresh = isAllRefresh
                (context as? Activity)?.also { activity ->
                    /** 初始化請求 */
                    val request = RequestBody(activity)
                    /** 執行請求設置 */
                    requestCallback?.invoke(request)
                    /** 設置請求狀態 */
                    isLoading = true
                    // onStart runs after the request has been configured but before the page index
                    // is set and the request is started.
                    onStart?.invoke()
                    /** 設置請求頁碼 */
                    request.setPageIndex(page)
                    /** 添加請求結束回調 */
                    request.doOnFinished {
                        /** 設置結束狀態 */
                        isLoading = false
                        // Ends the pull-to-refresh indicator whatever the outcome.
                        bounceLayout.finishRefresh()
                        // Only a full refresh that asked for it jumps to the top; load-more never
                        // scrolls.
                        if (isAllRefresh && isGoTop) listView.post { listView.scrollToPosition(0) }
                    }
                    /** 添加數據回調 */
                    request.doOnResult { result ->
                        /** 在一些狀態下需要立即顯示數據 */
                        val withoutDelay = baseListData.isEmpty() || isFinished || isDisabled
                        /** 清除舊数据 */
                        if (isAllRefresh) baseListData.clear()
                        // Without a parser the handler returns here: nothing is shown and
                        // onSuccess and onFinally are skipped.
                        if (dataParser == nullValue<Any>()) return@doOnResult
                        /** 執行解析回調並添加新数据 */
                        dataParser?.invoke(result)?.also { parseData ->
                            if (parseData.isNotEmpty().not() && isAllRefresh.not()) return@doOnResult
                            // Null items are dropped. An empty result on load-more returns just
                            // before this line, leaving the list untouched and skipping onFinally.
                            parseData.forEach { item -> if (item != null) baseListData.add(item) }
                        }
                        /** 延時分配數據並顯示 */
                        this@RequestListView.runDelayed(valueIf(isDelayShowing, 270L) ?: 150L) {
                            /** 分配數據到適配器並顯示 */
                            onPostRequest = {
                                when (adapter) {
                                    is BookLibraryAdapter ->
                                        if (withoutDelay) (adapter as BookLibraryAdapter).setData(baseListData)
                                        else (adapter as BookLibraryAdapter).addData(baseListData)
                                    is BookLibraryPageAdapter ->
                                        if (withoutDelay) (adapter as BookLibraryPageAdapter).setData(baseListData)
                                        else (adapter as BookLibraryPageAdapter).addData(baseListData)
                                    is BookLibraryGroupAdapter ->
                                        if (withoutDelay) (adapter as BookLibraryGroupAdapter).setData(baseListData, true)
                                        else (adapter as BookLibraryGroupAdapter).addData(baseListData)
                                    else ->
                                        if (withoutDelay) adapter.notifyDataReset() else adapter.notifyDataChanged()
                                }
                                showLoadingState(noData = true, message = "")
                            }
                            // When disabled, the parsed data stays in baseListData and can be
                            // shown later through invokePostRequest. withoutDelay was read before
                            // the clear: a load-more with items already present, not finished and
                            // not disabled, goes through addData or notifyDataChanged.
                            if (isDisabled.not()) onPostRequest?.invoke()
                            // onSuccess and onFinally run even when the adapter was not updated.
                            onSuccess?.invoke()
                            onFinally?.invoke()
                        }
                    }
                    /** 執行錯誤消息回調 (網路狀態碼返回錯誤) */
                    request.doOnFailure { code, message ->
                        if (code == 204) {
                            // A 204 reply on load-more uses a plain toast, while other codes use
                            // an error toast. On a full refresh both show the message in the
                            // tappable panel.
                            if (isAllRefresh) showLoadingState(noData = false, message = message)
                            else message.takeIf { it.isEmptyText().not() }?.showToast()
                        } else {
                            if (isAllRefresh) showLoadingState(noData = false, message = message)
                            else message.takeIf { it.isEmptyText().not() }?.showErrorToast()
                        }
                        // errorCallback receives the raw message, and then onFinally runs.
                        errorCallback?.invoke(message)
                        onFinally?.invoke()
                    }
                    /** 執行錯誤消息回調 (網路請求錯誤) */
                    request.doOnError { message ->
                        showLoadingState(noData = false, message = message.toErrorMessage())
                        // Both the panel and errorCallback receive the converted text, not the raw
                        // message.
                        errorCallback?.invoke(message.toErrorMessage())
                        onFinally?.invoke()
                    }
                    /** 執行錯誤消息回調 (其他意外錯誤) */
                    request.doOnException { message ->
                        val exceptionMessage = "During the request Find an exception:\n$message"
                        showLoadingState(noData = false, message = exceptionMessage)
                        errorCallback?.invoke(exceptionMessage)
                        // Only on this path is an exception thrown by onFinally caught and
                        // dropped.
                        runCatching { onFinally?.invoke() }
                    }
                    /** 執行請求 */
                    request.start()
                }
            }
        }

        /**
         * 显示错误信息
         */
        fun showErrorMessage(message: String) = showLoadingState(false, message)

        /**
         * Hides the list while the spinner or the message panel is in front.
         */
        private fun updateLoadingVisibility() {
            /** 加載佈局顯示時隱藏 [BounceLayout] */
            if (bounceLayout.visibility == View.VISIBLE && bounceLayout.isInAnimation().not())
                // Fades out only a visible list that is not already animating, hiding it when the
                // animation ends; in every other case it becomes invisible at once.
                bounceLayout.startAnim(ReaderTheme.hideAnimation(), isHideOnEnd = true)
            else bounceLayout.toInvisible()
        }

        /**
         * noData true is passed by the success path: it hides the panel and reveals the list.
         * false shows the message panel, which can be tapped to refresh, and hides the list.
         */
        private fun showLoadingState(noData: Boolean, message: String) {
            // The spinner is hidden in both cases, because the request has ended.
            loadingView.toGone()
            loadingTextPanel.visibility = (if (noData) View.GONE else View.VISIBLE)
            loadingText.updateText(message)
            if (noData) {
                /** 若 [BounceLayout] 不可見且不在動畫中則以動畫顯示 */
                if (bounceLayout.visibility == View.INVISIBLE && bounceLayout.isInAnimation().not())
                    // The show animation runs only from INVISIBLE and only when no animation is
                    // running; otherwise the list is made visible at once.
                    bounceLayout.startAnim(ReaderTheme.showAnimation())
                else bounceLayout.toVisible()
            } else updateLoadingVisibility()
        }

    }
}
