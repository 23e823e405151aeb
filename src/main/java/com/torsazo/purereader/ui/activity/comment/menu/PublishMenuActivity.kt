/*
 * Shows a full-screen publish menu over a blurred snapshot of the calling screen, or a popup list
 * instead on wide screens or when the simple menu is enabled. MenuLauncher stores the blurred
 * snapshot in the companion's static blurBitmap and passes the anchor view's center as the
 * "menuX"/"menuY" extras before starting this activity. onCreated reads those extras, puts the
 * close button there, and grows the menu frame from that point with a circular reveal while the
 * six buttons bounce one after another. Each button first runs hideMenu, which plays the reveal in
 * reverse, finishes the activity and only then invokes the matching static callback; a callback
 * left null means the tap only closes the menu. Theme, screen, text-size and multi-window changes
 * finish at once, with no animation.
 */
package com.torsazo.purereader.ui.activity.comment.menu

import activities.currentMainActivity
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.dialog.instance.child.MenuPopDialog
import com.torsazo.purereader.ui.sense.base.BundleProvider
import com.torsazo.purereader.utils.function.helper.users.UserHelper
import com.torsazo.purereader.utils.request.service.factory.serverUrl
import com.torsazo.purereader.utils.routing.instance.Router
import com.torsazo.purereader.utils.tool.operate.factory.asFloat
import com.torsazo.purereader.utils.tool.operate.factory.isWideScreen
import com.torsazo.purereader.utils.tool.operate.factory.nullOf
import com.torsazo.purereader.utils.tool.operate.factory.runDelayed
import com.torsazo.purereader.utils.tool.operate.factory.takeIfTrue
import com.torsazo.purereader.utils.tool.ui.factory.addEndAction
import com.torsazo.purereader.utils.tool.ui.factory.animateValue
import com.torsazo.purereader.utils.tool.ui.factory.applyPressEffect
import com.torsazo.purereader.utils.tool.ui.factory.captureBlurBitmap
import com.torsazo.purereader.utils.tool.ui.factory.dpToPx
import com.torsazo.purereader.utils.tool.ui.factory.dpToPxF
import com.torsazo.purereader.utils.tool.ui.factory.hide
import com.torsazo.purereader.utils.tool.ui.factory.loadBitmap
import com.torsazo.purereader.utils.tool.ui.factory.locationCenter
import com.torsazo.purereader.utils.tool.ui.factory.openWebUrl
import com.torsazo.purereader.utils.tool.ui.factory.setHtmlText
import com.torsazo.purereader.utils.tool.ui.factory.setOnSafeClickListener
import com.torsazo.purereader.utils.tool.ui.factory.show
import com.torsazo.purereader.utils.tool.ui.factory.themeColorHex
import config.appName
import config.isSimpleMenuEnabled
import reflection.isAssignableTo
import types.booleanPrimitiveType
import types.booleanType
import types.floatPrimitiveType
import types.floatType
import types.intPrimitiveType
import types.intType
import types.longPrimitiveType
import types.longType
import types.serializableType
import types.stringType

/**
 * 社区内容发布按钮菜单
 */
class PublishMenuActivity : TitleActivity() {

    /** 背景视图 */
    private lateinit var blurBkg: ImageView

    /** 框架视图 */
    private lateinit var frameView: View

    /** 关闭视图 */
    private lateinit var closeView: View

    /** 按钮 1 */
    private lateinit var btn1: View

    /** 按钮 2 */
    private lateinit var btn2: View

    /** 按钮 3 */
    private lateinit var btn3: View

    /** 按钮 4 */
    private lateinit var btn4: View

    /** 按钮 5 */
    private lateinit var btn5: View

    /** 按钮 6 */
    private lateinit var btn6: View

    /** 开始位置 X */
    private var menuX = 0

    /** 开始位置 Y */
    private var menuY = 0

    /** 圆的半径 */
    private val revealRadius: Float
        get() = isLandscape().takeIfTrue(frameView.width.asFloat()) ?: frameView.height.asFloat()

    /**
     * All setup runs inside UserHelper.runWithUser, so the views are only bound within that block.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        super.onCreated(savedInstanceState)
        setContentLayout(R.layout.activity_pushing_menu)
        with(UserHelper) {
            this@PublishMenuActivity.runWithUser {
                initWindow()
                initSystemBars()
                initTransparent()

                /** 初始化视图 */
                frameView = findView(R.id.activity_pushing_menu_frame)
                // The cast is needed because loadBitmap is called on blurBkg as an ImageView, to
                // show the snapshot MenuLauncher stored just before it started this activity.
                blurBkg = findView(R.id.activity_pushing_menu_blur_bkg) as ImageView
                closeView = findView(R.id.activity_pushing_menu_close)
                btn1 = findView(R.id.activity_pushing_menu_btn_1)
                btn2 = findView(R.id.activity_pushing_menu_btn_2)
                btn3 = findView(R.id.activity_pushing_menu_btn_3)
                btn4 = findView(R.id.activity_pushing_menu_btn_4)
                btn5 = findView(R.id.activity_pushing_menu_btn_5)
                btn6 = findView(R.id.activity_pushing_menu_btn_6)
                blurBkg.loadBitmap(blurBitmap)
                // Tapping the backdrop or the close button closes the menu with no callback.
                frameView.setOnSafeClickListener { hideMenu() }
                closeView.setOnSafeClickListener { hideMenu() }
                btn1.applyPressEffect()
                btn2.applyPressEffect()
                btn3.applyPressEffect()
                btn4.applyPressEffect()
                btn5.applyPressEffect()
                btn6.applyPressEffect()
                // The callback is passed to hideMenu as its end action, so it runs only after the
                // closing reveal ends and finish() has been called.
                btn1.setOnSafeClickListener { hideMenu { postDynamicAction?.invoke() } }
                btn2.setOnSafeClickListener { hideMenu { recommendBookAction?.invoke() } }
                btn3.setOnSafeClickListener { hideMenu { askQuestionAction?.invoke() } }
                btn4.setOnSafeClickListener { hideMenu { writeTutorialAction?.invoke() } }
                btn5.setOnSafeClickListener { hideMenu { writeReviewAction?.invoke() } }
                btn6.setOnSafeClickListener { hideMenu { shareResourceAction?.invoke() } }
                // The frame stays hidden until the posted block shows it, so the reveal can start
                // from a small circle.
                frameView.hide()

                /** 读取启动位置 X 及 Y */
                menuX = extraValue("menuX", 0) ?: 0
                // The as? casts inside extraValue may yield null, so ?: 0 keeps these fields
                // non-null; when the extras are absent, the close button and the reveal center sit
                // at the top-left corner.
                menuY = extraValue("menuY", 0) ?: 0

                /** 设置关闭按钮起始位置 X 及 Y */
                closeView.x = menuX.asFloat()
                // The close button's top-left corner goes to the anchor's center; both reveals are
                // centered 13dp right of and below this point.
                closeView.y = menuY.asFloat()

                /** 启用动画 */
                frameView.post {
                    // post defers the work until the frame has been laid out, so revealRadius
                    // reads a real width or height. runCatching drops any failure from the
                    // animators, which skips the rest of the opening animation.
                    runCatching {
                        frameView.show()
                        /** 开启揭露动画 */
                        ViewAnimationUtils.createCircularReveal(
                            frameView,
                            menuX + 13.dpToPx(),
                            menuY + 13.dpToPx(),
                            15.dpToPxF(),
                            revealRadius
                        ).apply {
                            // The circle grows from 15dp to revealRadius. For a portrait 1080×2340
                            // frame it ends at 2340px; in landscape it uses the width instead.
                            duration = 350
                            start()
                        }
                        // The close icon turns from 0 to 135 degrees alongside the reveal;
                        // hideMenu turns it back from 135 to 0.
                        ObjectAnimator.ofFloat(closeView, "rotation", 0f, 135f).apply {
                            duration = 350
                            start()
                        }
                        // Each delayedClick waits 50ms, starts its bounce and then schedules the
                        // next one, so btn1 starts at about 50ms and btn6 at about 300ms.
                        delayedClick(btn1) {
                            delayedClick(btn2) {
                                delayedClick(btn3) {
                                    delayedClick(btn4) {
                                        delayedClick(btn5) {
                                            delayedClick(btn6)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /** 社区规范提示 */
                val tipText = bindView<TextView>(R.id.activity_pushing_menu_tip_text)
                // The norms title is drawn in the current theme color through a font tag in the
                // HTML string.
                tipText.setHtmlText(
                    "参与社区互动即代表您\n" +
                            "已阅读并遵守" +
                            "<font color='${themeColorHex()}'>" +
                            "《${appName()}社区管理规范》" +
                            "</font>"
                )
                // Clicking the tip closes the menu, then opens the norms page at the server URL
                // plus "help/commNorms".
                tipText.setOnSafeClickListener {
                    hideMenu {
                        openWebUrl("${serverUrl()}help/commNorms")
                    }
                }
            }
        }
    }

    /**
     * 从启动意图或参数包中读取值
     * @param key 键名
     * @param default 默认值
     * @return [T] or null
     */
    private inline fun <reified T : Any> extraValue(key: String, default: T): T? {
        // The value comes from the Activity's intent when the holder instance is an Activity,
        // otherwise from the extras of a BundleProvider; any other instance throws through
        // error(). For T = Int, the reified class is the primitive int, so the int branch with a
        // default of 0 matches.
        val holder = holder()
        return if (holder.instance() is Activity) {
            val intent = (holder.instance() as Activity).intent
            when {
                // String and Serializable lookups return null for a missing key; only the String
                // branch falls back to default, while the primitive branches pass default to the
                // getter itself.
                T::class.java == stringType() -> intent.getStringExtra(key) as? T ?: default
                T::class.java == booleanType() || T::class.java == booleanPrimitiveType() ->
                    intent.getBooleanExtra(key, default as? Boolean ?: false) as? T
                T::class.java == intType() || T::class.java == intPrimitiveType() ->
                    intent.getIntExtra(key, default as? Int ?: 0) as? T
                T::class.java == longType() || T::class.java == longPrimitiveType() ->
                    intent.getLongExtra(key, default as? Long ?: 0L) as? T
                T::class.java == floatType() || T::class.java == floatPrimitiveType() ->
                    intent.getFloatExtra(key, default as? Float ?: 0f) as? T
                // The Serializable check comes after the exact-type checks, because String and the
                // boxed types are also Serializable and must be handled by their own branches
                // first.
                T::class.java.isAssignableTo(serializableType()) -> intent.getSerializableExtra(key) as? T
                else -> error("Key-Value in intent type ${T::class.java} not allowed")
            }
        } else {
            if (holder.instance() !is BundleProvider) error("Instance is not allowed")
            // A null extras bundle is replaced with an empty one, so every getter returns its
            // default instead of failing.
            val bundle = (holder.instance() as BundleProvider).extras() ?: Bundle()
            when {
                T::class.java == stringType() -> bundle.getString(key) as? T ?: default
                T::class.java == booleanType() || T::class.java == booleanPrimitiveType() ->
                    bundle.getBoolean(key, default as? Boolean ?: false) as? T
                T::class.java == intType() || T::class.java == intPrimitiveType() ->
                    bundle.getInt(key, default as? Int ?: 0) as? T
                T::class.java == longType() || T::class.java == longPrimitiveType() ->
                    bundle.getLong(key, default as? Long ?: 0L) as? T
                T::class.java == floatType() || T::class.java == floatPrimitiveType() ->
                    bundle.getFloat(key, default as? Float ?: 0f) as? T
                T::class.java.isAssignableTo(serializableType()) -> bundle.getSerializable(key) as? T
                else -> error("Key-Value in bundle type ${T::class.java} not allowed")
            }
        }
    }

    /**
     * 点击延迟动画
     * @param view 目标视图
     * @param result 结果回调
     */
    private fun delayedClick(
        view: View,
        result: () -> Unit = {}
    ) {
        // After 50ms, view.translationY rises to 10dp and falls back to 0 over 250ms. result runs
        // right after the bounce starts, not when it ends, so the bounces of successive buttons
        // overlap.
        runDelayed(this, 50L) {
            animateValue {
                startValue(0)
                peakValue(10.dpToPx())
                endValue(0)
                duration(250L)
                onUpdate { view.translationY = it.asFloat() }
            }
            result()
        }
    }

    /**
     * 关闭隐藏菜单
     * @param end 结束后回调
     */
    private fun hideMenu(end: () -> Unit = {}) {
        // The soft keyboard is hidden before the closing animation starts.
        hideSoftInput()
        runCatching {
            // The reveal runs in reverse, from revealRadius down to 15dp, around the same center
            // as the opening one.
            ViewAnimationUtils.createCircularReveal(
                frameView,
                menuX + 13.dpToPx(),
                menuY + 13.dpToPx(),
                revealRadius,
                15.dpToPxF()
            ).apply {
                duration = 350
                // The views are hidden before finish() so the frame does not show again once the
                // circle has shrunk; end() is called last, after finish() has been requested.
                addEndAction {
                    frameView.hide()
                    closeView.hide()
                    finish()
                    end()
                }
                start()
            }
            ObjectAnimator.ofFloat(closeView, "rotation", 135f, 0f).apply {
                duration = 350
                start()
            }
            // The buttons bounce in reverse order, btn6 first, while the menu closes.
            delayedClick(btn6) {
                delayedClick(btn5) {
                    delayedClick(btn4) {
                        delayedClick(btn3) {
                            delayedClick(btn2) {
                                delayedClick(btn1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The soft keyboard is also hidden whenever the activity pauses.
     */
    override fun onActivityPause() {
        super.onActivityPause()
        hideSoftInput()
    }

    /**
     * The menu closes at once, without animation, and the event is forwarded to
     * currentMainActivity when one exists.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        frameView.hide()
        closeView.hide()
        finish()
        currentMainActivity()?.onThemeChanged()
    }

    /**
     * A screen change closes the menu at once, with no callback and no animation.
     */
    override fun onScreenChanged() {
        super.onScreenChanged()
        frameView.hide()
        closeView.hide()
        finish()
    }

    /**
     * A text-size change closes the menu the same way, without animation.
     */
    override fun onTextSizeChanged() {
        super.onTextSizeChanged()
        frameView.hide()
        closeView.hide()
        finish()
    }

    /**
     * Back goes through the animated hideMenu instead of calling super, so the activity finishes
     * only when the reveal ends.
     */
    override fun onBackPressed() {
        hideMenu()
    }

    /**
     * The menu closes, then the new multi-window state and configuration are passed on to
     * currentMainActivity when one exists.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        frameView.hide()
        closeView.hide()
        finish()
        currentMainActivity()?.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    /**
     * 发布菜单集合
     */
    companion object {

        /** 模糊背景位图 */
        private var blurBitmap: Bitmap? = nullOf()

        /** 发动态回调 */
        var postDynamicAction: (() -> Unit)? = nullOf()

        /** 推荐好书回调 */
        var recommendBookAction: (() -> Unit)? = nullOf()

        /** 提问题回调 */
        var askQuestionAction: (() -> Unit)? = nullOf()

        /** 写教程回调 */
        var writeTutorialAction: (() -> Unit)? = nullOf()

        /** 写点评回调 */
        var writeReviewAction: (() -> Unit)? = nullOf()

        /** 分享资源回调 */
        var shareResourceAction: (() -> Unit)? = nullOf()

        /**
         * 获取发布菜单启动器
         * @return [MenuLauncher]
         */
        fun Context?.launcher() =
            MenuLauncher(this)

        /**
         * 发布菜单启动器
         */
        class MenuLauncher(private val context: Context?) {

            /**
             * 展示菜单
             * @param anchorView 锚视图
             */
            fun showMenu(anchorView: View) =
                context?.let {
                    with(UserHelper) {
                        it.runIfUser {
                            // On wide screens or with the simple menu enabled, a MenuPopDialog
                            // anchored to the view calls the same six callbacks directly, with no
                            // blur and no reveal. It opens only when the context is an Activity;
                            // otherwise nothing is shown.
                            if (isWideScreen() || isSimpleMenuEnabled()) {
                                if (context is Activity)
                                    MenuPopDialog(context).apply {
                                        setAnchorView(anchorView)
                                        addItem("发动态") { postDynamicAction?.invoke() }
                                        addItem("推好书") { recommendBookAction?.invoke() }
                                        addItem("发提问") { askQuestionAction?.invoke() }
                                        addItem("写教程") { writeTutorialAction?.invoke() }
                                        addItem("写点评") { writeReviewAction?.invoke() }
                                        addItem("分享资源") { shareResourceAction?.invoke() }
                                        showPopup()
                                    }
                            } else {
                                // runCatching drops any failure in capturing or routing, in which
                                // case no menu appears.
                                runCatching {
                                    val location = anchorView.locationCenter()
                                    // The snapshot must be taken before router.start so it shows
                                    // the calling screen. It is kept in a static field that each
                                    // launch overwrites, and it is still held after the menu
                                    // finishes.
                                    blurBitmap = context.captureBlurBitmap()
                                    val router = Router(context, PublishMenuActivity::class.java)
                                    // locationCenter's first value is used as X and its second as
                                    // Y; onCreated reads them back under the same keys.
                                    router.putExtra("menuX", location.first)
                                    router.putExtra("menuY", location.second)
                                    router.start()
                                }
                            }
                        }
                    }
                }
        }
    }
}
