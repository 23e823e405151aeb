/*
 * Refreshes the Trans recent-reading widget. The context from onUpdate goes to the companion's
 * WidgetUpdater, and update() wires the layout root to open MainActivity with the pre_reading
 * action. It then lets WidgetHelper bind the recent-reading views and pushes the views to every
 * instance through the provider's ComponentName. When the context is null nothing happens, and
 * exceptions end the refresh silently.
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
 * 最近阅读 (Trans) 桌面小部件提供者
 */
class ReaderRecentTransWidgetProvider : AppWidgetProvider() {

    /**
     * The given ids are ignored, and all instances are refreshed through the ComponentName.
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
                runCatching {
                    if (context == null) return
                    context?.also {
                        val intent = Intent(it, MainActivity::class.java).also { i -> i.action = "pre_reading" }
                        // The PendingIntent flag comes from valueIf(SDK below 31,
                        // FLAG_UPDATE_CURRENT), with FLAG_IMMUTABLE taken whenever that yields
                        // null.
                        val pending = PendingIntent.getActivity(
                            it, 0, intent, ValueUtils.valueIf(ValueUtils.getSdkVersion() < 31, PendingIntent.FLAG_UPDATE_CURRENT)
                                ?: PendingIntent.FLAG_IMMUTABLE
                        )
                        // 直接修改并更新远程视图
                        RemoteViews(it.packageName, R.layout.wgt_reader_recent_trans).apply {
                            setOnClickPendingIntent(R.id.wgt_rr_root, pending)
                        }.also { remote ->
                            WidgetHelper.from(it).bindRecentViews(remote)
                            AppWidgetManager.getInstance(it).updateAppWidget(ComponentName(it, ReaderRecentTransWidgetProvider::class.java), remote)
                        }
                    }
                }
            }
        }
    }
}
