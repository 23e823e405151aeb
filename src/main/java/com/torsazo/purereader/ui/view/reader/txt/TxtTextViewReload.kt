/*
 * Reloads the view. It marks the view as loading, copies the chapters into chapterList with
 * toList, and loads the current page index with the view's timeout.
 */
package com.torsazo.purereader.ui.view.reader.txt

class TxtTextViewReload(
    private val textView: TxtTextView
) : () -> Unit {
    override fun invoke() {
        textView.loading = true
        textView.chapterList = textView.chapters.toList()
        textView.loadPage(true, textView.pageIndex, textView.loadTimeout)
    }
}
