package com.torsazo.purereader.widget.reader

import android.widget.TextView
import app.reader.ReaderConfig

/**
 * Run a while after the book started loading: when the loading text is still showing, it tells
 * that the book's chapters are being analysed.
 */
internal class AnalyzingTextUpdater(private val textView: TextView, private val book: ReaderConfig) : () -> Unit {
    override fun invoke() {
        if (textView.isShown) textView.text = "正在分析 《${book.holder.name}》 的章节..."
    }
}
