package app.reader

/** Converts the numbers in every chapter name with ColorUtils.arabicToChinese. */
internal class TransformItemText(val this0: BatchEditMenu) :
    Function0<Unit?> {
    override fun invoke() {
        transformItems()
    }

    private fun transformItems() {
        // This is the reverse of ConvertItemText, and the toast likewise says the converted names
        // are only for reference.
        this0.this0.this0.this0.this0.this0.chapters.forEachIndexed { i, itemBean ->
            this0.this0.this0.this0.this0.this0.chapters[i].setName(
                ColorUtils.arabicToChinese(
                    itemBean.name
                )
            )
        }
        this0.this0.this0.this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功，转换结果仅供参考")
    }
}
