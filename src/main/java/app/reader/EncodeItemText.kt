/*
 * Replaces each chapter name with TextUtils2.toLower's result, written back through setName at the
 * same index.
 */
package app.reader

/** Rewrites every chapter name with TextUtils2.toLower. */
internal class EncodeItemText(val this0: BatchEditMenu) :
    Function0<Unit?> {
    override fun invoke() {
        encodeItems()
    }

    private fun encodeItems() {
        this0.chapters.forEachIndexed { i, itemBean ->
            this0.chapters[i].setName(TextUtils2.toLower(itemBean.name))
        }
        // One refresh after the loop redraws every changed row.
        this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功")
    }
}
