package app.reader

/** Puts a space in front of every chapter name. */
internal class PrefixSpace(val this0: BatchEditMenu) : Function0<Unit> {
    override fun invoke() {
        prefixSpaces()
    }

    private fun prefixSpaces() {
        // Each run adds one more leading space, and TrimItemText removes them again.
        this0.chapters.forEachIndexed { i, itemBean ->
            this0.chapters[i].setName(" " + itemBean.name)
        }
        this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功")
    }
}
