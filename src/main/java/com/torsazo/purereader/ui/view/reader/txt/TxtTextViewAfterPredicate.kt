/*
 * Predicate that is true for chapters whose isAfter flag is set.
 */
package com.torsazo.purereader.ui.view.reader.txt

object TxtTextViewAfterPredicate : (TxtTextView.Chapter) -> Boolean {
    override fun invoke(it: TxtTextView.Chapter) = it.isAfter
}
