/*
 * Error handler that replaces any throwable with an IllegalStateException naming the missing
 * chapter position.
 */
package com.torsazo.purereader.ui.view.reader.txt

class TxtTextViewMissingPosition(
    private val pos: Int
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        throw IllegalStateException("chapterData not has this position $pos")
    }
}
