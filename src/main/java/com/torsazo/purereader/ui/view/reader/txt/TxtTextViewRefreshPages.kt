/*
 * Callback that calls refreshPages on the given text view when invoked.
 */
package com.torsazo.purereader.ui.view.reader.txt

class TxtTextViewRefreshPages(
    private val textView: TxtTextView
) : () -> Unit {
    override fun invoke() {
        textView.refreshPages()
    }
}
