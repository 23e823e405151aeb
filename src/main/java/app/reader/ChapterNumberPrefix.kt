package app.reader

/** Puts "第N章 " with the chapter's position in front of every chapter name. */
internal class ChapterNumberPrefix(val this0: BatchEditMenu) : Function0<Unit?> {
    override fun invoke() {
        prefixChapters()
    }

    private fun prefixChapters() {
        // Numbering is 1-based: index 0 becomes "第" + arabicToChinese("1") + "章 " + its old name.
        this0.chapters.forEachIndexed { i, itemBean ->
            this0.chapters[i].setName("第" + TextUtils2.arabicToChinese(
                TextUtils2.toStringOf(i + 1)
            ) + "章 " + itemBean.name)
        }
        this0.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功")
    }
}
