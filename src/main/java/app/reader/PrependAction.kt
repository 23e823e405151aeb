package app.reader

/** Opens the dialog for putting text in front of every chapter name. */
internal class PrependAction(val this0: BatchEditMenu) : Function0<Unit> {
    override fun invoke() {
        showPrependDialog()
    }

    private fun showPrependDialog() {
        // PrependBatchAction supplies the dialog's title, input field and buttons.
        createDialog(
            this0.context,
            PrependBatchAction(this)
        )
    }
}
