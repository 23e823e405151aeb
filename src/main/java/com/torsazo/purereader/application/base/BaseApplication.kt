/*
 * Keeps AppHolder.currentActivity pointed at the activity from the latest lifecycle event, which
 * includes pause, stop and destroy, so it can name an activity that is no longer visible. The app
 * counts as backgrounded when onTrimMemory receives TRIM_MEMORY_UI_HIDDEN and as foregrounded at
 * the next activity resume; the listener gets true, then false. BaseActivity instances are also
 * handed to NetworkReceiver on create and on every resume.
 */
package com.torsazo.purereader.application.base

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.torsazo.purereader.activity.base.BaseActivity
import app.reader.AppHolder
import app.reader.CrashHandler
import app.reader.NetworkReceiver
import app.reader.TaskRunner

open class BaseApplication : Application() {
    /**
     * Makes the foreground callback fire once per background period rather than on every resume.
     */
    private var inBackground = false

    private var foregroundListener: ((Boolean) -> Unit)? = null

    override fun attachBaseContext(base: Context) {
        TaskRunner.run {
            // The super call sits inside the same TaskRunner.run block as the reflection below.
            super.attachBaseContext(base)
            /** 通过反射取得 ApplicationInfo 并应用其中的主题 */
            val packageInfoField = base.javaClass.getDeclaredField("mPackageInfo").apply { isAccessible = true }
            val packageInfo = packageInfoField[base]
            val applicationInfo = packageInfo.javaClass.getDeclaredMethod("getApplicationInfo")
                .apply { isAccessible = true }.invoke(packageInfo) as ApplicationInfo
            // ApplicationInfo.theme is the application theme resource from the manifest, applied
            // right after the base context is attached.
            setTheme(applicationInfo.theme)
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                CrashHandler.trackActivity(activity)
                AppHolder.currentActivity = activity
                if (activity is BaseActivity) NetworkReceiver.registerActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                AppHolder.currentActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                AppHolder.currentActivity = activity
                if (activity is BaseActivity) NetworkReceiver.registerActivity(activity)
                if (inBackground) {
                    inBackground = false
                    foregroundListener?.invoke(false)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                AppHolder.currentActivity = activity
            }

            override fun onActivityStopped(activity: Activity) {
                AppHolder.currentActivity = activity
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                AppHolder.currentActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppHolder.currentActivity = activity
            }
        })
    }

    override fun onTrimMemory(level: Int) {
        TaskRunner.run {
            super.onTrimMemory(level)
            // Only this trim level marks the app as backgrounded; other levels go no further than
            // the super call.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                inBackground = true
                foregroundListener?.invoke(true)
            }
        }
    }

    /**
     * 设置前后台切换监听器
     * @param listener 进入后台时回调 true，回到前台时回调 false
     */
    fun setForegroundListener(listener: ((Boolean) -> Unit)?) {
        foregroundListener = listener
    }
}
