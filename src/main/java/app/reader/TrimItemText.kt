/*
 * Kotlin's trim drops only leading and trailing whitespace, which undoes PrefixSpace and
 * SuffixSpace, and a name of only spaces becomes empty.
 */
package app.reader

/** Trims whitespace around every chapter name. */
internal class TrimItemText(val this0: BatchEditMenu) :
    Function0<Unit?> {
    override fun invoke() {
        trimItems()
    }

    private fun trimItems() {
        this0.chapters.forEachIndexed { i, item0 ->
            this0.chapters[i].setName(
                item0.name.trim()
            )
        }
        this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功")
    }
}
