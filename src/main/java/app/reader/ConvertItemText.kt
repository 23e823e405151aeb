package app.reader

/** Converts the numbers in every chapter name with ColorUtils.chineseToArabic. */
internal class ConvertItemText(val this0: BatchEditMenu) :
    Function0<Unit?> {
    override fun invoke() {
        convertItems()
    }

    private fun convertItems() {
        // Every name passes through chineseToArabic, and the final toast tells the user the result
        // is only for reference.
        this0.this0.this0.this0.this0.this0.chapters.forEachIndexed { i, itemBean ->
            this0.this0.this0.this0.this0.this0.chapters[i].setName(
                ColorUtils.chineseToArabic(
                    itemBean.name
                )
            )
        }
        this0.this0.this0.this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功，转换结果仅供参考")
    }
}
