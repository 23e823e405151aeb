/*
 * Invoking it passes the menu's context and a RemoveTextAction, which sets up the dialog, to
 * createDialog.
 */
package app.reader

/** Opens the batch remove dialog. */
internal class ConfirmRemoveAction(val this0: BatchEditMenu) : Function0<Unit?> {
    override fun invoke() {
        showConfirm()
    }

    private fun showConfirm() {
        createDialog(
            this0.context,
            RemoveTextAction(this)
        )
    }
}
