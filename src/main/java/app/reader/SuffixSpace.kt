/*
 * Writes each name plus one trailing space back at its index, so running it twice turns "A" into
 * "A  " since nothing checks for an existing space.
 */
package app.reader

/** Appends a space to every chapter name. */
internal class SuffixSpace(val this0: BatchEditMenu) : Function0<Unit?> {
    override fun invoke() {
        suffixSpaces()
    }

    private fun suffixSpaces() {
        this0.chapters.forEachIndexed { i, itemBean ->
            this0.chapters[i].setName(itemBean.name + " ")
        }
        this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功")
    }
}
