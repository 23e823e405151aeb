/*
 * Debug screen that copies the log lines of the current EPUB reader view into a text view. It then
 * makes the text scrollable and jumps to the newest entry at the bottom.
 */
package com.torsazo.purereader.fragment.lite

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import app.reader.ReaderController
import com.torsazo.purereader.R
import com.torsazo.purereader.fragment.base.TitleFragment
import com.torsazo.purereader.widget.reader.epub.EpubReaderView

/**
 * EPUB 日志调试界面.
 */
class EpubLogDebugFragment : TitleFragment() {

    override fun loadData() {
        setTitleResource(R.layout.fragment_epub_log_debug)
    }

    override fun setUpViews() {
        showMessage("EPUB 后台调试信息")
        val readerView = ReaderController.getReaderView()
        // Precondition: a reader view must exist and its proxy must be an EpubReaderView,
        // otherwise this cast throws.
        val epubView = readerView?.readerProxy as EpubReaderView

        // 显示后台数据日志.
        val logFilter = epubView.logcat
        val logText = StringBuilder()
        for (log in logFilter) {
            // Each entry ends with a newline, so three entries give three lines plus a trailing
            // break.
            logText.append(log).append("\n") // 保证每次换行.
        }

        // 获取包含日志的 TextView
        val logTextView = findView<TextView>(R.id.fragment_log_text)
        logTextView.text = logText.toString()

        // 添加滚动条
        logTextView.movementMethod = ScrollingMovementMethod.getInstance()
        // Long log lines stay on one row instead of wrapping.
        logTextView.setHorizontallyScrolling(true)
        logTextView.isFocusable = true

        // 将日志TextView初始设置为最后行
        val logScrollView = findView<ScrollView>(R.id.fragment_log_scrollview)
        // Posting defers the scroll until after layout, so fullScroll sees the full text height.
        logScrollView.post {
            logScrollView.fullScroll(View.FOCUS_DOWN)
        }

    }

}
