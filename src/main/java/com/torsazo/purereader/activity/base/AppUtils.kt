package com.torsazo.purereader.activity.base

import android.app.Activity
import android.util.DisplayMetrics

/**
 * Values BaseActivity seeds into AppConfig from the first activity: the screen's width and
 * height and the heights of the status and navigation bars, in pixels.
 */
object AppUtils {
    /** [value] when [condition] holds, else null (the callers supply the other value by ?:). */
    fun <T> valueIf(condition: Boolean, value: T): T? = if (condition) value else null

    private fun metricsOf(activity: Activity) = DisplayMetrics().also {
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(it)
    }

    /** Screen width in pixels (stored as AppConfig.screenWidth). */
    fun screenWidthOf(activity: Activity): Int = metricsOf(activity).widthPixels

    /** Screen height in pixels (stored as AppConfig.screenHeight). */
    fun screenHeightOf(activity: Activity): Int = metricsOf(activity).heightPixels

    /** Status-bar height in pixels (stored as AppConfig.statusBarHeight). */
    fun statusBarHeightOf(activity: Activity): Int = dimenOf(activity, "status_bar_height")

    /** Navigation-bar height in pixels (stored as AppConfig.navigationBarHeight). */
    fun navigationBarHeightOf(activity: Activity): Int = dimenOf(activity, "navigation_bar_height")

    private fun dimenOf(activity: Activity, name: String): Int {
        val id = activity.resources.getIdentifier(name, "dimen", "android")
        return if (id != 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Frees what the closed activities left behind. */
    fun cleanMemory() {
        Runtime.getRuntime().gc()
    }
}

/** An ARGB colour written as a Long literal, as the Int that views take. */
fun Long.asMarkText(): Int = toInt()
