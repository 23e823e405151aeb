/*
 * Predicate that keeps only chapters whose isAfter flag is set.
 */
package com.torsazo.purereader.ui.view.reader.txt

object TxtTextViewAfterFilter : (TxtTextView.Chapter) -> Boolean {
    override fun invoke(it: TxtTextView.Chapter) = it.isAfter
}
