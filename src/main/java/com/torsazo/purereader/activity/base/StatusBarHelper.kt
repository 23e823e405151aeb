package com.torsazo.purereader.activity.base

import android.app.Activity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * What [StatusBarHelper.addFlag] asks of the bars (BaseActivity's hide/show calls).
 */
enum class BarFlag {
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR,
    FLAG_HIDE_NAVIGATION_BAR
}

/**
 * Collects bar settings for one activity and applies them to its window at [apply]
 * (BaseActivity's status and navigation bar calls).
 */
class StatusBarHelper private constructor(private val activity: Activity) {
    private val flags = ArrayList<BarFlag>()
    private var statusBarDark: Boolean? = null
    private var navigationBarDark: Boolean? = null
    private var statusBarColorRes = 0
    private var navigationBarColorRes = 0
    private var clearNavigationFlags = false

    fun addFlag(flag: BarFlag) = apply { flags.add(flag) }

    /** Dark icons on the status bar when true. */
    fun setStatusBarDark(dark: Boolean) = apply { statusBarDark = dark }

    /** Dark icons on the navigation bar when true. */
    fun setNavigationBarDark(dark: Boolean) = apply { navigationBarDark = dark }

    fun setStatusBarColor(colorRes: Int) = apply { statusBarColorRes = colorRes }

    fun setNavigationBarColor(colorRes: Int) = apply { navigationBarColorRes = colorRes }

    fun clearNavigationBarFlags() = apply { clearNavigationFlags = true }

    fun apply() {
        val window = activity.window
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        if (clearNavigationFlags) window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        if (statusBarColorRes != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(activity, statusBarColorRes)
        }
        if (navigationBarColorRes != 0) window.navigationBarColor = ContextCompat.getColor(activity, navigationBarColorRes)
        statusBarDark?.let { controller.isAppearanceLightStatusBars = it }
        navigationBarDark?.let { controller.isAppearanceLightNavigationBars = it }
        for (flag in flags) {
            when (flag) {
                BarFlag.FLAG_HIDE_BAR -> {
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    controller.hide(WindowInsetsCompat.Type.statusBars())
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                BarFlag.FLAG_SHOW_BAR -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    controller.show(WindowInsetsCompat.Type.systemBars())
                }
                BarFlag.FLAG_HIDE_NAVIGATION_BAR -> {
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    controller.hide(WindowInsetsCompat.Type.navigationBars())
                }
            }
        }
    }

    companion object {
        fun of(activity: Activity) = StatusBarHelper(activity)
    }
}

/**
 * The status bar's icon colour for a window (BaseActivity.onCreate).
 */
object StatusBarUtils {
    /** Dark status-bar icons when [light] is true, light icons otherwise. */
    fun setLightStatus(window: Window, light: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
