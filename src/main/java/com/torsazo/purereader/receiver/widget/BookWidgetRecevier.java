/*
 * Shows a saved book snapshot image on a home-screen widget. The static shotBitmap is a cache
 * shared by all calls, filled by loadShot from the file book_shot.shot in ReaderDataManager's
 * global directory. onReceive reloads the file before the base class dispatches, and onUpdate
 * builds a RemoteViews with either the image or a message and pushes it to the widget. The other
 * overrides only call the base class.
 */
package com.torsazo.purereader.receiver.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.torsazo.purereader.R;

import app.reader.BitmapDecoder;
import app.reader.ReaderDataManager;

import java.io.File;

public class BookWidgetRecevier extends AppWidgetProvider {

    /**
     * Stays null until the snapshot file exists; loadShot never resets it, so if the file later
     * disappears the last decoded bitmap stays in use.
     */
    public static Bitmap shotBitmap;

    public static void loadShot() {
        // The file name is appended with no separator, so the directory string must already end
        // with one.
        File shotFile = new File(ReaderDataManager.getGlobalDir() + "book_shot.shot");
        if (shotFile.exists()) {
            shotBitmap = BitmapDecoder.decodeFile(shotFile.getAbsolutePath());
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reload before super.onReceive dispatches to onUpdate, so an update draws the latest
        // saved snapshot.
        loadShot();
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.book_shot_widget);
            AppWidgetManager widget = AppWidgetManager.getInstance(context);
            // Updating by ComponentName changes every instance of this provider, not only the ids
            // passed in appWidgetIds.
            ComponentName componentName = new ComponentName(context, BookWidgetRecevier.class);

            try {
                // onReceive has usually tried already; this is a second attempt for when the cache
                // is still empty.
                if (shotBitmap == null) {
                    loadShot();
                }

                if (shotBitmap != null) {
                    // Clears the label so that only the image shows.
                    views.setTextViewText(R.id.tv_book_name, "");
                    views.setImageViewBitmap(R.id.bookshot, shotBitmap);
                } else {
                    views.setTextViewText(R.id.tv_book_name, "请先抓取一张书本快照");
                }
            } catch (Exception e) {
                // If loading or setting the image throws, an error text is shown instead, and the
                // views are still pushed below.
                views.setTextViewText(R.id.tv_book_name, "装载书本快照出错");
            }
            widget.updateAppWidget(componentName, views);
        } catch (Exception e) {
            // A failure while building or pushing the views is logged and not rethrown.
            Log.e("BookWidgetRecevier", "widget update failed", e);
        }
    }
}
