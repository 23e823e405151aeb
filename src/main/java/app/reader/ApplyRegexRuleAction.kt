package app.reader

/**
 * The batch remove: every match of the entered pattern is removed from every chapter name. A
 * pattern that does not compile throws here and RemoveClickListener's error handler reports it.
 */
internal class ApplyRegexRuleAction(val this0: RemoveClickListener) : Function0<Unit> {
    override fun invoke() {
        val regex = Regex(this0.dialog.requireInputField().textString)
        val menu = this0.this0.this0.this0
        menu.chapters.forEachIndexed { i, item ->
            menu.chapters[i].setName(item.name.replace(regex, ""))
        }
        menu.adapter.notifyDataSetChanged()
        ToastHelper.showInfo("操作成功")
        this0.dialog.cancel()
    }
}
