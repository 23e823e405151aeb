package com.torsazo.purereader.provider.widget.helper

import android.content.Context
import android.widget.RemoteViews
import app.reader.AppSettings2
import app.reader.DateUtils
import app.reader.ReaderDataManager
import app.reader.TextUtils2
import com.torsazo.purereader.R

/**
 * Fills the home-screen widgets' views from the program's data: the recently read books of the
 * shelf and the reading durations.
 */
class WidgetHelper private constructor(private val context: Context) {

    /** Up to three books of the shelf, the last read first, each with its progress. */
    fun bindRecentViews(remote: RemoteViews) {
        val books = ReaderDataManager.getRecords()
            .filter { !TextUtils2.isUnderscoreZero(it.lastReadingDate) }
            .sortedByDescending { it.lastReadingDate }
            .take(3)
        remote.setTextViewText(
            R.id.wgt_rr_books,
            if (books.isEmpty()) "还没有读过的书，点击打开书架"
            else books.joinToString("\n") { "${it.name}  ${it.readPositionPoint}%" }
        )
    }

    /** Today's reading time (the day's entry of the shared records) and the total. */
    fun bindDurationViews(remote: RemoteViews) {
        val today = DateUtils.getCurrentDate()
        val todaySeconds = ReaderDataManager.getBookEntries().filter { it.date == today }.sumOf { it.duration }
        val total = AppSettings2.getBookReadAllDuration().toLongOrNull() ?: 0L
        remote.setTextViewText(R.id.wgt_rd_today, "今日阅读 " + DateUtils.formatDurationShort(todaySeconds))
        remote.setTextViewText(R.id.wgt_rd_total, "累计阅读 " + DateUtils.formatDurationShort(total))
    }

    companion object {
        fun from(context: Context) = WidgetHelper(context)
    }
}
