/*
 * Finds where a chapter's text lies in textView.pages between the tryStart and tryEnd references,
 * then renders those pages for the chapter. Start becomes the index of the first page whose
 * character equals the text's first character. End becomes the index of the first page from start
 * onward whose character equals the text's last character. A bound with no match keeps its try
 * value. Each page from start to end is rendered, and both bounds are then stored in the chapter
 * data's location range.
 */
package com.torsazo.purereader.ui.view.reader.txt

import model.ChapterData
import kotlin.jvm.internal.Ref

class TxtTextViewRangeRender(
    private val tryStart: Ref.IntRef,
    private val tryEnd: Ref.IntRef,
    private val data: ChapterData,
    private val textView: TxtTextView,
    private val position: Int,
    private val chapter: TxtTextView.Chapter
) : () -> Unit {
    override fun invoke() {
        var start = tryStart.element
        var end = tryEnd.element

        for (i in tryStart.element..tryEnd.element) {
            if (data.text()[0].toString() == textView.pages[i].character().toString()) {
                start = textView.pages[i].index()
                break
            }
        }

        // The search for the end begins at the start just found, so the end cannot come before it.
        for (i in start..tryEnd.element) {
            if (data.text()[data.text().lastIndex].toString() == textView.pages[i].character().toString()) {
                end = textView.pages[i].index()
                break
            }
        }

        for (i in start..end) {
            TxtTextView.renderChapter(data, position, chapter, textView.pages[i])
        }
        data.location().range().setStart(start)
        data.location().range().setEnd(end)
    }
}
