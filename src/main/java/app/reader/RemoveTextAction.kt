package app.reader

/** Sets up the input dialog for removing text from all chapter names. */
internal class RemoveTextAction(
    val this0: ConfirmRemoveAction
) : Function1<EditDialog, Unit> {
    override fun invoke(dialog: EditDialog) {
        configureBatchRemove(dialog)
    }

    private fun configureBatchRemove(dialog: EditDialog) {
        dialog.setTitle("批量去字")
        // The input view is set up before the hint and focus calls that act on it.
        dialog.initInputView()
        dialog.setInputHint("输入要去除的文字，支持正则")
        // The entered text is taken as a regex.
        dialog.setPositiveClickListener(RemoveClickListener(this, dialog))
        dialog.setNegativeToCancel()
        dialog.focusInput()
    }
}
