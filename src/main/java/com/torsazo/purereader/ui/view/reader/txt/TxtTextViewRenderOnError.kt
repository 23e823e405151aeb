/*
 * Fallback for a failed load: it renders the chapter data at its position, using the chapter
 * itself as the render target.
 */
package com.torsazo.purereader.ui.view.reader.txt

import model.ChapterData

class TxtTextViewRenderOnError(
    private val chapter: TxtTextView.Chapter,
    private val data: ChapterData,
    private val position: Int
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        TxtTextView.renderChapter(data, position, chapter, chapter)
    }
}
