/*
 * Callback that calls refreshLayout on the given text view when invoked.
 */
package com.torsazo.purereader.ui.view.reader.txt

class TxtTextViewRefreshLayout(
    private val textView: TxtTextView
) : () -> Unit {
    override fun invoke() {
        textView.refreshLayout()
    }
}
