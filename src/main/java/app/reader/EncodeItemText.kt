package app.reader

/** Rewrites every chapter name with ColorUtils.toLower. */
internal class EncodeItemText(val this0: BatchEditMenu) :
    Function0<Unit?> {
    override fun invoke() {
        encodeItems()
    }

    private fun encodeItems() {
        // Names are replaced in place, and the adapter is refreshed once after the whole list.
        this0.this0.this0.this0.this0.this0.chapters.forEachIndexed { i, itemBean ->
            this0.this0.this0.this0.this0.this0.chapters[i].setName(ColorUtils.toLower(itemBean.name))
        }
        this0.this0.this0.this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功")
    }
}
