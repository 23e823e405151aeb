package app.reader

/** Sets up the input dialog for putting text in front of every chapter name. */
internal class PrependBatchAction(
    val this0: PrependAction
) : Function1<EditDialog, Unit> {
    override fun invoke(dialog: EditDialog) {
        configurePrepend(dialog)
    }

    private fun configurePrepend(dialog: EditDialog) {
        dialog.setTitle("批量首位加字")
        dialog.initInputView()
        dialog.setInputHint("输入文字")
        // AddTextAction closes the dialog only after a successful prepend, so empty input keeps it
        // open.
        dialog.setPositiveClickListener(AddTextAction(this, dialog))
        dialog.setNegativeToCancel()
        dialog.focusInput()
    }
}
