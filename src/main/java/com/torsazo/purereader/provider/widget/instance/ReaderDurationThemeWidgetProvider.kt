/*
 * Refreshes the themed reading-duration home-screen widget. onUpdate delegates to the companion's
 * WidgetUpdater, whose update() inflates one RemoteViews from the theme layout, makes a tap on its
 * root open MainActivity, lets WidgetHelper bind the duration views, and pushes that single view
 * tree to every placed instance of this provider. The updater is public and takes a nullable
 * context, and it does nothing when that context is null.
 */
package com.torsazo.purereader.provider.widget.instance

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.torsazo.purereader.R
import com.torsazo.purereader.provider.widget.helper.WidgetHelper
import com.torsazo.purereader.activity.main.MainActivity
import app.reader.ValueUtils

/**
 * 阅读时长 (Theme) 桌面小部件提供者
 */
class ReaderDurationThemeWidgetProvider : AppWidgetProvider() {

    /**
     * appWidgetIds is not used: update() targets the provider's ComponentName, which covers all of
     * its instances at once.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) = updater(context).update()

    companion object {

        /**
         * 获取 [WidgetUpdater]
         * @param context 上下文
         * @return [WidgetUpdater]
         */
        fun updater(context: Context?) = WidgetUpdater(context)

        /**
         * @property [context] 上下文
         */
        class WidgetUpdater(val context: Context?) {

            /**
             * 更新小部件
             */
            fun update() {
                // An exception thrown while building or pushing the views is caught and discarded,
                // so a failure before updateAppWidget leaves the widget unchanged.
                runCatching {
                    if (context == null) return
                    context?.also {
                        val intent = Intent(it, MainActivity::class.java)
                        val pending = PendingIntent.getActivity(
                            it, 0, intent, ValueUtils.valueIf(ValueUtils.getSdkVersion() < 31, PendingIntent.FLAG_UPDATE_CURRENT)
                                ?: PendingIntent.FLAG_IMMUTABLE
                        )
                        // 直接修改并更新远程视图
                        RemoteViews(it.packageName, R.layout.wgt_reader_duration_theme).apply {
                            setOnClickPendingIntent(R.id.wgt_rd_root, pending)
                        }.also { remote ->
                            WidgetHelper.from(it).bindDurationViews(remote)
                            AppWidgetManager.getInstance(it).updateAppWidget(ComponentName(it, ReaderDurationThemeWidgetProvider::class.java), remote)
                        }
                    }
                }
            }
        }
    }
}
