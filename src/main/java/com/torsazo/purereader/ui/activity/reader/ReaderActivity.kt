/*
 * Hosts the full-screen book reader: on creation it sets up window, theme and system bars, paints
 * a background (a solid color or the blurred cover of the reading book), then after a short delay
 * builds a ReaderCoreView inside baseView and opens the current book at an optional mark or
 * chapter. Only one instance is kept live, through the companion's instance field. Lifecycle, key,
 * rotation and multi-window callbacks are all forwarded to readerCore, so every call on it is
 * null-safe for the time before openReader runs. showToast drives a small overlay frame with its
 * own timer.
 */
package com.torsazo.purereader.ui.activity.reader

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import classes.booleanClass
import classes.booleanObjectClass
import classes.floatClass
import classes.floatObjectClass
import classes.intClass
import classes.intObjectClass
import classes.longClass
import classes.longObjectClass
import classes.serializableClass
import classes.stringClass
import com.torsazo.purereader.R
import com.torsazo.purereader.data.bean.book.base.BookBean
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.dialog.instance.child.base.PureDialog
import com.torsazo.purereader.ui.sense.base.BundleProvider
import com.torsazo.purereader.ui.view.reader.core.ReaderCoreView
import com.torsazo.purereader.ui.view.reader.module.base.ReaderTheme
import com.torsazo.purereader.utils.function.helper.book.BookHelper
import com.torsazo.purereader.utils.function.helper.book.ReaderHelper
import com.torsazo.purereader.utils.function.helper.reader.ReaderPageHelper
import com.torsazo.purereader.utils.tool.operate.factory.LaunchBlock
import com.torsazo.purereader.utils.tool.operate.factory.catchError
import com.torsazo.purereader.utils.tool.operate.factory.compressCacheBitmap
import com.torsazo.purereader.utils.tool.operate.factory.hasText
import com.torsazo.purereader.utils.tool.operate.factory.isEmptyId
import com.torsazo.purereader.utils.tool.operate.factory.isEmptyIndex
import com.torsazo.purereader.utils.tool.operate.factory.isSystemDarkMode
import com.torsazo.purereader.utils.tool.operate.factory.launchDelayed
import com.torsazo.purereader.utils.tool.operate.factory.loadBitmap
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.operate.factory.orientationText
import com.torsazo.purereader.utils.tool.operate.factory.postOnMain
import com.torsazo.purereader.utils.tool.operate.factory.runDelayed
import com.torsazo.purereader.utils.tool.operate.factory.toBlurDrawable
import com.torsazo.purereader.utils.tool.operate.factory.valueIf
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.fallbackColor
import com.torsazo.purereader.utils.tool.ui.factory.isNotSubPage
import com.torsazo.purereader.utils.tool.ui.factory.isVisible
import com.torsazo.purereader.utils.tool.ui.factory.matchParentParams
import com.torsazo.purereader.utils.tool.ui.factory.py
import com.torsazo.purereader.utils.tool.ui.factory.readerBackgroundColor
import com.torsazo.purereader.utils.tool.ui.factory.showAnimated
import com.torsazo.purereader.utils.tool.ui.factory.statusBarHeight
import config.AppConfig
import events.ExitEvent
import kotlinx.coroutines.Job
import types.isSubclassOf

class ReaderActivity : TitleActivity() {

    /**
     * Stays null until the delayed openReader call runs, and stays null for good when no book is
     * being read.
     */
    private var readerCore: ReaderCoreView? = nullValue()
    private lateinit var baseView: FrameLayout
    lateinit var baseLayout: FrameLayout
    /**
     * Time of the last rotation-triggered refresh, used by onScreenRotated to detect rapid
     * repeated rotations.
     */
    private var lastBackTime: Long = 0
    private var toastFrame: View? = nullValue()
    private var toastText: TextView? = nullValue()
    private var toastJob: Job? = nullValue()
    /**
     * True from the moment a toast starts showing until its hide animation finishes; calls made
     * meanwhile only replace the text.
     */
    private var toastShowing = false
    /**
     * Set once a rotation warning dialog is dismissed without a manual refresh; while set,
     * onScreenRotated does nothing.
     */
    private var rotateWarned = false

    companion object {
        /**
         * The currently live reader, finished and replaced whenever a new ReaderActivity is
         * created.
         */
        private var instance: ReaderActivity? = nullValue()
        val isInstanceAlive get() = instance != nullValue<ReaderActivity>()
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        setContentLayout(R.layout.activity_reader)
        initWindow()
        initTheme()
        initStatusBar()
        initNavigationBar()
        // Finishes any earlier reader before taking its place, so at most one registered instance
        // exists.
        instance?.finish()
        instance = this
        initScreenOrientation()
        // A solid background is used when the solid setting is on, or when following system dark
        // mode while the system is dark; otherwise the blurred book cover is loaded.
        if (AppConfig.isSolidBackground() || (AppConfig.isFollowSystemDark() && isSystemDarkMode()))
            findView(R.id.activity_reader_king_base_layout).setBackgroundColor(readerBackgroundColor())
        else LaunchBlock {
            findView(R.id.activity_reader_king_base_layout).background =
                loadBitmap(BookHelper.getReadingBook()!!.getCover()).compressCacheBitmap().toBlurDrawable()
        }.catchError {
            // Used when loading or blurring the cover fails, for example when there is no reading
            // book and the !! above throws.
            findView(R.id.activity_reader_king_base_layout).setBackgroundColor(fallbackColor())
        }
        BookHelper.getReadingBook()?.name?.also { findTextView(R.id.activity_reader_book_name_text).text = "《$it》" }
        baseView = bindView(R.id.activity_reader_base_view) as FrameLayout
        baseLayout = bindView(R.id.activity_reader_base_layout) as FrameLayout
        toastFrame = bindView(R.id.activity_reader_toast_frame)
        toastText = bindView(R.id.activity_reader_toast_text) as TextView
        // Places the toast below the top edge: 90.dp() alone, or 90.dp() plus statusBarHeight()
        // when the status bar is shown, e.g. 90.dp() + 63 for a status bar height of 63.
        toastFrame?.py(90.dp() + (valueIf(AppConfig.isShowStatusBar(), statusBarHeight()) ?: 0))
        // Waits 650 ms when there is an enter animation and 250 ms otherwise before opening the
        // reader.
        runDelayed(valueIf(hasEnterAnimation(), 650L) ?: 250L) {
            LaunchBlock {
                openReader()
            }.catchError {
                showError("启动阅读功能发生错误")
            }
        }
        // The key listener reports a key as handled only when the core exists and handleKeyCode
        // returns true.
        if (AppConfig.isKeyCodeEnabled()) setOnKeyCodeListener { readerCore?.handleKeyCode(it) == true }
    }

    /** Creates the reader core and opens the current book, or shows an error when there is none */
    private fun openReader() {
        if (BookHelper.getReadingBook() != nullValue<BookBean>()) {
            ReaderPageHelper.setLoadState(0)
            readerCore = ReaderCoreView(this)
            readerCore?.tag = "readerCore"
            // If a core tagged "readerCore" is already in baseView, that one is kept and the new
            // instance is dropped without being added, so the view never holds two cores.
            val existingCore = baseView.findViewWithTag<ReaderCoreView>("readerCore")
            if (existingCore == nullValue<ReaderCoreView>()) baseView.addView(readerCore, matchParentParams())
            else readerCore = existingCore
            // Reads "markId" as a Long from the intent or from the arguments bundle
            val holder = contextHolder()
            var markValue: Any? = nullValue<Any>()
            val owner = holder.owner()
            // The boxed Long class; the when blocks below pick their branch by comparing it
            // against each helper class.
            val targetClass = Long::class.javaObjectType
            if (owner is Activity) {
                val intent = (holder.owner() as Activity).intent
                markValue = when {
                    targetClass == stringClass() -> intent.getStringExtra("markId") as Any? as? Long ?: markValue
                    targetClass == booleanClass() || targetClass == booleanObjectClass() ->
                        intent.getBooleanExtra("markId", markValue as? Boolean ?: false) as Any as? Long
                    targetClass == intClass() || targetClass == intObjectClass() ->
                        intent.getIntExtra("markId", markValue as? Int ?: 0) as Any as? Long
                    targetClass == longClass() || targetClass == longObjectClass() ->
                        intent.getLongExtra("markId", markValue as? Long ?: 0L)
                    targetClass == floatClass() || targetClass == floatObjectClass() ->
                        intent.getFloatExtra("markId", markValue as? Float ?: 0f) as Any as? Long
                    isSubclassOf(targetClass, serializableClass()) -> intent.getSerializableExtra("markId") as? Long
                    else -> throw IllegalStateException("Key-Value in intent type $targetClass not allowed")
                }
            } else {
                // An owner that is neither an Activity nor a BundleProvider cannot supply the mark
                // id, so this fails early.
                if (owner !is BundleProvider) throw IllegalStateException("Instance is not allowed")
                // A missing argument bundle is replaced by an empty one, so the lookups below fall
                // back to their defaults.
                val bundle = (holder.owner() as BundleProvider).argumentBundle() ?: Bundle()
                markValue = when {
                    targetClass == stringClass() -> bundle.getString("markId") as Any? as? Long ?: markValue
                    targetClass == booleanClass() || targetClass == booleanObjectClass() ->
                        bundle.getBoolean("markId", markValue as? Boolean ?: false) as Any as? Long
                    targetClass == intClass() || targetClass == intObjectClass() ->
                        bundle.getInt("markId", markValue as? Int ?: 0) as Any as? Long
                    targetClass == longClass() || targetClass == longObjectClass() ->
                        bundle.getLong("markId", markValue as? Long ?: 0L)
                    targetClass == floatClass() || targetClass == floatObjectClass() ->
                        bundle.getFloat("markId", markValue as? Float ?: 0f) as Any as? Long
                    isSubclassOf(targetClass, serializableClass()) -> bundle.getSerializable("markId") as? Long
                    else -> throw IllegalStateException("Key-Value in bundle type $targetClass not allowed")
                }
            }
            // A missing mark becomes 0L before it is passed to openBook.
            val markId = (markValue as Long?) ?: 0L
            // chapterId and serialValue default to -1 when the extras are absent.
            val chapterId = intExtra("chapterId", -1)
            val serialValue = intExtra("serialValue", -1)
            // The extras are removed once read, so a later openReader call does not reopen the
            // same position.
            removeExtra("markId")
            removeExtra("chapterId")
            removeExtra("serialValue")
            // The first two flags tell openBook whether a mark id and a chapter index were given;
            // e.g. markId 0L and chapterId -1 pass whatever isEmptyId and isEmptyIndex decide for
            // those values.
            readerCore?.openBook(!isEmptyId(markId), !isEmptyIndex(chapterId), markId, chapterId, serialValue) { isSuccess, message ->
                if (!isSuccess && hasText(message)) {
                    if (this !is TitleActivity) throw IllegalStateException("PureDialog must show on TitleActivity")
                    val dialog = PureDialog(this)
                    dialog.title("无法打开书本")
                    dialog.content(message)
                    dialog.okButton("退出") {
                        dialog.dismiss()
                        finish()
                    }
                    dialog.errorIcon()
                    dialog.cancelable()
                    dialog.canceledOnTouchOutside()
                    dialog.noAutoDismiss()
                    dialog.display()
                }
            }
            // Posted to the main thread so the enter animation runs after the core view has been
            // added.
            postOnMain { baseLayout.showAnimated(ReaderTheme.enterStyle(), false) }
            // Lets an app-wide exit event close this reader.
            ExitEvent.register { finish() }
        } else {
            // Reached when no reading book exists; the single-button dialog offers only leaving
            // the reader.
            if (this !is TitleActivity) throw IllegalStateException("PureDialog must show on TitleActivity")
            val dialog = PureDialog(this)
            dialog.title("打开失败")
            dialog.content("没有发现需要阅读的书本。")
            dialog.okButton("退出") {
                dialog.dismiss()
                finish()
            }
            dialog.errorIcon()
            dialog.singleButton()
            dialog.cancelable()
            dialog.canceledOnTouchOutside()
            dialog.noAutoDismiss()
            dialog.display()
        }
    }

    override fun onResumed() {
        super.onResumed()
        refreshSystemBars()
    }

    override fun onDestroyed() {
        super.onDestroyed()
        ReaderHelper.hideData()
        // Clears the instance only when it still points to this one, so a replaced reader being
        // destroyed cannot clear its successor.
        if (instance === this) instance = nullValue()
    }

    override fun onStopped() {
        super.onStopped()
        readerCore?.onHostStopped()
    }

    override fun onScreenRotated() {
        super.onScreenRotated()
        // Example: a refresh at 10000 ms followed by a rotation at 11500 ms gives a gap of 1500
        // ms, at most 2500, so the warning shows instead of a refresh.
        if (System.currentTimeMillis() - lastBackTime <= 2500 && !rotateWarned) {
            var manualRefreshed = false
            val dialog = PureDialog(this)
            dialog.title("警告")
            dialog.content("检测到${orientationText()}屏幕频繁进行旋转，请在屏幕角度调整正确后手动刷新页面。\n页面刷新过程中请不要再次旋转" +
                    "${orientationText()}屏幕以免造成布局发生错误。")
            dialog.okButton("手动刷新") {
                manualRefreshed = true
                rotateWarned = false
                dialog.dismiss()
                refreshReader()
            }
            dialog.cancelButton("退出阅读") {
                dialog.dismiss()
                readerCore?.exitReading()
            }
            dialog.cancelable()
            dialog.canceledOnTouchOutside()
            dialog.noAutoDismiss()
            // Dismissing the dialog any way other than the refresh button sets rotateWarned, which
            // stops later rotations from refreshing or warning again.
            dialog.onDismiss {
                dialog.cancelDialog()
                if (!manualRefreshed) rotateWarned = true
            }
            dialog.display()
        } else if (!rotateWarned) {
            lastBackTime = System.currentTimeMillis()
            refreshReader()
        }
    }

    override fun onScreenChanged() {
        super.onScreenChanged()
        refreshReader()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == nullValue<KeyEvent>()) return false
        // With volume-key paging on, both volume keys are consumed: key-down goes to the core
        // (true if no core exists) and key-up returns true, so the system volume does not change.
        return if (AppConfig.isVolumeKeyTurnPage()) when (event!!.keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> if (event.action == KeyEvent.ACTION_DOWN)
                readerCore?.onVolumeDown() ?: true else true
            KeyEvent.KEYCODE_VOLUME_UP -> if (event.action == KeyEvent.ACTION_DOWN)
                readerCore?.onVolumeUp() ?: true else true
            else -> super.dispatchKeyEvent(event)
        } else super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Back handling goes to the core through runOnBack, and any exception it throws is
        // swallowed.
        runOnBack {
            runCatching {
                readerCore?.handleBackPress()
            }
        }
    }

    override fun onPaused() {
        super.onPaused()
        // Wrapped so an exception in the core cannot break the pause callback.
        runCatching {
            readerCore?.onHostPaused()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        readerCore?.toast(valueIf(isInMultiWindowMode, "你已进入分屏小窗模式") ?: "你已退出分屏小窗模式")
        // The core is refreshed 500 ms after the mode change rather than immediately.
        runDelayed(500L) {
            readerCore?.refresh()
        }
    }

    private fun refreshReader() {
        runCatching {
            // The screen layout is recalculated only on a non-sub page in immersive mode with a
            // landscape window; the core is refreshed in every case, and failures are swallowed.
            if (isNotSubPage() && AppConfig.isImmersiveMode() && currentWindowHasLandscape()) {
                refreshScreenLayout()
            }
            readerCore?.refresh()
        }
    }

    /**
     * The final callback runs only for the call that started the toast, once its hide animation
     * ends; calls made while a toast is showing just change the text and do not restart the 2000
     * ms timer.
     */
    fun showToast(text: String, final: () -> Unit) {
        toastText?.text = text
        if (!toastShowing) {
            toastShowing = true
            toastFrame?.isVisible(ReaderTheme.isDarkTheme, false) {
                if (!toastShowing) return@isVisible
                toastJob = launchDelayed(2000L) {
                    if (!toastShowing) return@launchDelayed
                    toastFrame?.isVisible(ReaderTheme.exitStyle(), true) {
                        toastShowing = false
                        final()
                    }
                }
            }
        }
    }

    fun finishReader() {
        // prepareFinish runs before finish so it completes while the activity is still live.
        prepareFinish()
        finish()
    }
}
