/*
 * Provides shared behaviour for the app's activities. On create it requests a title-less window
 * with translucent status and navigation bars, applies night mode to the delegate, and records
 * screen size and bar heights in AppConfig, then calls onInitialize before registering the
 * instance in AppHolder.activities. Refreshing goes through refreshOnResume: markOthersForRefresh
 * sets it on every registered activity and refreshes the caller at once, while the others run
 * onPrepareRefresh and their added callbacks on their next onResume. The defaultBackEnabled flag
 * decides whether TransitionHelper drives the enter animation, post-create, back press and destroy
 * steps.
 */
package com.torsazo.purereader.activity.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import app.reader.AppConfig
import app.reader.AppHolder
import app.reader.AppSettings2
import app.reader.openActivity
import com.torsazo.purereader.R
import app.reader.SdkVersion
import app.reader.TaskRunner
import app.reader.TransitionHelper
import app.reader.ViewIds
import com.torsazo.purereader.widget.component.NavigationBarView
import com.torsazo.purereader.ui.activity.base.function.TransparentTipActivity

/**
 * Base for the app's activities. Each instance registers itself in AppHolder.activities under its
 * class name. Subclasses supply init, release, refresh-prep and night-mode hooks.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Once markConfigChanged sets this, onConfigurationChanged no longer switches night mode
     * itself; nothing in this class resets it.
     */
    private var configChanged = false
    /**
     * Follows only the three bar methods below, and both hide methods set it false, so it does not
     * tell the status bar apart from the navigation bar.
     */
    private var barVisible = true
    /**
     * Set on other activities by markOthersForRefresh, and consumed and cleared once in onResume.
     */
    private var refreshOnResume = false
    /**
     * onCreate reads this after onInitialize, so enableDefaultBack must be called by then to skip
     * the enter animation; a later call affects only post-create, back and destroy handling.
     */
    private var defaultBackEnabled = false
    /**
     * Holds a single listener that each setActivityResultListener call replaces; passing null
     * removes it.
     */
    private var activityResultListener: ((Int, Int, Intent?) -> Unit)? = null
    /**
     * Callbacks are never removed here, so adding the same lambda twice makes it run twice per
     * refresh.
     */
    private val callbacks = ArrayList<() -> Unit>()

    /**
     * 活动类类名
     */
    var activityName = ""

    /**
     * 当界面接收可恢复操作时是否需要刷新
     * @param d Boolean
     */
    fun setRefreshOnResume(d: Boolean) {
        refreshOnResume = d
    }

    /**
     * 隐藏状态栏
     */
    fun hideStatusBar() {
        StatusBarHelper.of(activity = this).run {
            addFlag(flag = BarFlag.FLAG_HIDE_BAR)
            apply()
        }
        barVisible = false
        // Redraws the NavigationBarView if the layout contains one, so it can adapt to the new bar
        // state.
        refreshNavigationBar()
    }

    /**
     * 显示状态栏
     */
    fun showStatusBar() {
        StatusBarHelper.of(activity = this).run {
            addFlag(flag = BarFlag.FLAG_SHOW_BAR)
            apply()
        }
        barVisible = true
        refreshNavigationBar()
    }

    /**
     * 隐藏导航栏
     */
    fun hideNavigationBar() {
        StatusBarHelper.of(activity = this).run {
            addFlag(flag = BarFlag.FLAG_HIDE_NAVIGATION_BAR)
            apply()
        }
        // Hiding the navigation bar clears the same visibility flag that the status bar methods
        // use.
        barVisible = false
        refreshNavigationBar()
    }

    /**
     * 是否显示状态栏和导航栏
     * @return Boolean
     */
    fun isBarVisible(): Boolean = barVisible

    /**
     * 刷新导航栏以适应样式
     */
    fun refreshNavigationBar() =
        findViewById<NavigationBarView>(ViewIds.activity_base_view_n_b_1)?.run { invalidate() }

    /**
     * 切换夜间模式并处理
     * @param recreateCurrent Boolean
     */
    fun switchNightMode(recreateCurrent: Boolean) {
        // If the system controls night mode, the stored setting is left alone and only re-applied;
        // otherwise it is toggled, e.g. stored off becomes setNightMode(true).
        if (!AppSettings2.isSystemNightMode()) AppSettings2.setNightMode(!AppSettings2.isNightMode())
        applyNightModeToDelegate()
        // Other registered activities refresh on their next resume, and this one refreshes
        // immediately.
        markOthersForRefresh()
        if (recreateCurrent) restartActivity()
    }

    /**
     * 更改夜间模式时调用的方法
     */
    abstract fun onNightModeChanged()

    /**
     * 重启当前实例
     */
    fun restartActivity() {
        finish()
        // javaClass is the concrete subclass, so that subclass is reopened after this instance
        // finishes.
        openActivity(this, javaClass)
    }

    /**
     * 应用样式
     * @param transparent Boolean
     */
    fun applyBarStyle(transparent: Boolean) {
        StatusBarHelper.of(activity = this).let { helper ->
            helper.setStatusBarDark(AppUtils.valueIf(AppSettings2.isNightModeActive(), false) ?: transparent)
            helper.setStatusBarColor(
                AppUtils.valueIf(transparent && SdkVersion.isAtLeast(Build.VERSION_CODES.M), 2131099677) ?: 2131100172
            )
            helper.setNavigationBarColor(
                AppUtils.valueIf(SdkVersion.isAtLeast(Build.VERSION_CODES.M), 2131099677) ?: 2131100172
            )
            // Navigation-bar flags are cleared before the dark flag is set, and nothing takes
            // effect until apply() at the end.
            helper.clearNavigationBarFlags()
            helper.setNavigationBarDark(AppUtils.valueIf(AppSettings2.isNightModeActive(), false) ?: transparent)
            helper.apply()
        }
    }

    /**
     * 在启动时应用动画入场
     * @param insertListener Boolean
     */
    fun playEnterAnimation(insertListener: Boolean) {
        // prepare is called before the builder is configured, and insertListener is passed on only
        // to setAnimate.
        TransitionHelper.prepare(this)
        TransitionHelper.builder(this).run {
            setAnimate(insertListener)
            setDuration(130)
            setAlphaFrom(0.3f)
            setScaleFrom(0.5f)
            setColor(AppUtils.valueIf(AppSettings2.isNightModeActive(), 0xFF3B3B3B.asMarkText()) ?: 0xFFACACAC.asMarkText())
            setAlphaTo(0.8f)
            setFillAfter(false)
            setStartDelay(500)
            setStatic(false)
        }
        // Replaces the default window transition with the app's own enter and exit animations.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
        /** 读取夜间模式设置，结果不使用 */
        AppSettings2.isNightMode()
    }

    /**
     * 打开一个新 TransTip Activity
     * @param viewId Int
     */
    fun openTransTipActivity(@IdRes viewId: Int) {
        val intent = Intent(this, TransparentTipActivity::class.java)
        // The id travels under the key "view_id", and no result is requested.
        intent.putExtra("view_id", viewId)
        startActivity(intent)
    }

    /**
     * 启用默认返回行为
     *
     * 否则就用内置的转换返回动画
     */
    fun enableDefaultBack() {
        defaultBackEnabled = true
    }

    /**
     * 设置活动的响应
     * @param listener 回调 1 requestCode 2 resultCode 3 data Intent
     */
    fun setActivityResultListener(listener: ((Int, Int, Intent?) -> Unit)?) {
        activityResultListener = listener
    }

    /**
     * 标记其余活动等待刷新
     */
    fun markOthersForRefresh() {
        ViewIds.runCachedCheck()
        // The map also holds this instance, so the flag is cleared right after and this activity
        // runs its callbacks immediately instead of waiting for a resume.
        AppHolder.activities.forEach { (_, activity) -> (activity as BaseActivity).refreshOnResume = true }
        refreshOnResume = false
        runCallbacks()
    }

    /**
     * 标记已更改配置
     */
    fun markConfigChanged() {
        configChanged = true
    }

    /**
     * 获取 string extra
     * @param name String
     * @param defValue String
     * @return String
     */
    fun getStringExtra(name: String, defValue: String): String = intent?.getStringExtra(name) ?: defValue

    /**
     * 获取 int extra
     * @param name String
     * @param defValue Int
     * @return Int
     */
    fun getIntExtra(name: String, defValue: Int): Int = intent?.getIntExtra(name, defValue) ?: defValue

    /**
     * 获取 long extra
     * @param name String
     * @param defValue Long
     * @return Long
     */
    fun getLongExtra(name: String, defValue: Long): Long = intent?.getLongExtra(name, defValue) ?: defValue

    /**
     * 获取 boolean extra
     * @param name String
     * @param defValue Boolean
     * @return Boolean
     */
    fun getBooleanExtra(name: String, defValue: Boolean): Boolean = intent?.getBooleanExtra(name, defValue) ?: defValue

    /**
     * 初始化comp或业务逻辑时或activity主体
     * @param bn Bundle? 捆绑
     */
    abstract fun onInitialize(bn: Bundle?)

    /**
     * 当应该释放comp时，或当请求死亡 [onDestroy] 时调用
     */
    abstract fun onRelease()

    /**
     * 运行刷新回调前调用
     */
    abstract fun onPrepareRefresh()

    override fun getResources(): Resources {
        // Every resource lookup runs through this method, which passes the stored screen width and
        // the resources to AppHolder.applyConfig before returning them.
        val screenWidth = AppConfig.getScreenWidth()
        val resources = super.getResources()
        AppHolder.applyConfig(screenWidth, resources)
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Night mode is set on the delegate before super.onCreate, so the delegate already has the
        // mode when it creates the activity.
        applyNightModeToDelegate()
        super.onCreate(savedInstanceState)
        // -1 marks an unset density; super.getResources() bypasses this class's override and its
        // applyConfig call.
        if (AppHolder.density == -1) AppHolder.density = super.getResources().configuration.densityDpi
        supportActionBar?.hide()
        TaskRunner.run { StatusBarUtils.setLightStatus(window, false) }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Screen width and height are taken again on every create, unlike the bar heights.
        AppConfig.setScreenWidth(AppUtils.screenWidthOf(this))
        AppConfig.setScreenHeight(AppUtils.screenHeightOf(this))
        // -1 marks an unset value, so the bar heights are only taken once.
        if (AppConfig.getStatusBarHeight() == -1) AppConfig.setStatusBarHeight(AppUtils.statusBarHeightOf(this))
        if (AppConfig.getNavigationBarHeight() == -1) AppConfig.setNavigationBarHeight(AppUtils.navigationBarHeightOf(this))
        activityName = javaClass.name
        // onInitialize runs before registration, so during it AppHolder.activities holds either
        // nothing under this class name or an earlier instance of the same class.
        onInitialize(savedInstanceState)
        // A second instance of the same class overwrites the first's entry, and the identity check
        // in onDestroy keeps the newer one registered.
        AppHolder.activities[activityName] = this
        if (!defaultBackEnabled) playEnterAnimation(insertListener = true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (!defaultBackEnabled) TransitionHelper.onPostCreate(this)
    }

    override fun onBackPressed() {
        if (defaultBackEnabled) super.onBackPressed()
        else TransitionHelper.onBackPressed(this)
    }

    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            // The flag is cleared before callbacks run, so a callback that sets it again is not
            // lost.
            refreshOnResume = false
            runCallbacks()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches the listener with the same arguments, after the superclass has
        // handled it.
        activityResultListener?.invoke(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only when the system controls night mode: unless markConfigChanged was called, this
        // activity switches mode and restarts, and onNightModeChanged runs afterwards in either
        // case, even on the finishing instance.
        if (AppSettings2.isSystemNightMode() && !configChanged) switchNightMode(recreateCurrent = true)
        if (AppSettings2.isSystemNightMode()) onNightModeChanged()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        // The multi-window state is recorded globally, then the navigation bar is redrawn to suit
        // it.
        AppHolder.inMultiWindow = isInMultiWindowMode
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        refreshNavigationBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!defaultBackEnabled) TransitionHelper.onDestroy(this)
        // onRelease runs after super.onDestroy. The entry in AppHolder.activities is removed here
        // only when it still refers to this instance.
        if (AppHolder.activities[activityName] === this) AppHolder.activities.remove(activityName)
        onRelease()
    }

    /**
     * 应用夜间模式
     */
    fun applyNightModeToDelegate() =
        delegate.setLocalNightMode(AppUtils.valueIf(AppSettings2.isNightModeActive(), 2) ?: 1)

    /**
     * 重启当前顶部实例
     */
    fun restartTopActivity() {
        // Every activity except MainActivity is closed first, then whichever activity AppHolder
        // reports as current is restarted.
        finishOtherActivities()
        AppHolder.getCurrentActivity<BaseActivity>()?.restartActivity()
    }

    /**
     * 添加回调
     * @param callback () -> Unit
     * @return Boolean
     */
    fun addCallback(callback: () -> Unit) = callbacks.add(callback)

    /**
     * 运行回调
     */
    fun runCallbacks() {
        onPrepareRefresh()
        // onPrepareRefresh always runs, even with no callbacks, and the callbacks then run in the
        // order they were added.
        if (callbacks.isNotEmpty()) callbacks.forEach { it.invoke() }
    }

    /**
     * 关闭所有活动并清理
     */
    fun finishAll() {
        finishOtherActivities()
        // The current activity is finished even when its name contains "MainActivity", so this
        // call can close the main activity too.
        AppHolder.currentActivity?.finish()
        AppUtils.cleanMemory()
    }

    /**
     * 完成其他活动，但主实例除外
     */
    fun finishOtherActivities() {
        // The match is by substring, so any class whose name contains "MainActivity" is kept.
        // Finished activities leave AppHolder.activities in their onDestroy.
        if (!javaClass.name.contains("MainActivity")) finish()
        AppHolder.activities.forEach {
            // Each finish is wrapped in its own TaskRunner.run call.
            TaskRunner.run { if (!it.key.contains("MainActivity")) it.value.finish() }
        }
    }

    /**
     * 锁定当前活动只向前的风景
     */
    fun lockLandscape() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * 锁定当前活动仅以纵向前进
     */
    fun lockPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 锁定当前活动为反向横屏
     */
    fun lockReverseLandscape() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
    }

    /**
     * 锁定当前活动仅纵向倒转
     */
    fun lockReversePortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
    }

    /**
     * 基于传感器内感测到的物理方位锁定当前活动
     */
    fun lockSensor() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /**
     * 解锁当前Activity的方向，恢复为Activity默认的旋转设置
     */
    fun unlockOrientation() {
        // UNSPECIFIED hands orientation back to the system and undoes any lock set by the methods
        // above.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
