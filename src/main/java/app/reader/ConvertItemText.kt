/*
 * Passes each whole chapter name to TextUtils2.chineseToArabic and stores the result at the same
 * index, then refreshes the adapter once.
 */
package app.reader

/** Converts the numbers in every chapter name with TextUtils2.chineseToArabic. */
internal class ConvertItemText(val this0: BatchEditMenu) :
    Function0<Unit?> {
    override fun invoke() {
        convertItems()
    }

    private fun convertItems() {
        this0.chapters.forEachIndexed { i, itemBean ->
            this0.chapters[i].setName(
                TextUtils2.chineseToArabic(
                    itemBean.name
                )
            )
        }
        this0.adapter.notifyDataSetChanged()
        // The toast notes that the conversion result is only for reference.
        ToastHelper.showInfo("操作成功，转换结果仅供参考")
    }
}
