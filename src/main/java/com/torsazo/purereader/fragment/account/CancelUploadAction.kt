package com.torsazo.purereader.fragment.account

class CancelUploadAction(
    val outer: SubmitUserNameAction
) : () -> Unit {

    // Closes the user name input dialog once the update is done
    override fun invoke() {
        // Three outers reach ValidateUserNameAction's input dialog, not the confirmation dialog.
        outer.outer.outer.dialog.cancel()
    }
}
