/*
 * Deletes the current chapter through ReaderDataHelper, then removes it from the chapter list,
 * lays the view out again and calls onDelete. The chapter is read before removeAt shifts the later
 * chapters down.
 */
package com.torsazo.purereader.ui.view.reader.txt

import com.torsazo.purereader.utils.function.helper.reader.ReaderDataHelper

class TxtTextViewDeleteAction(
    private val textView: TxtTextView
) : () -> Unit {
    override fun invoke() {
        val current = textView.chapters[textView.currentIndex]
        ReaderDataHelper.delete(current)
        textView.chapters.removeAt(textView.currentIndex)
        textView.refreshLayout()
        textView.onDelete?.invoke()
    }
}
