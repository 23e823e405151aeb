/*
 * Turns a second EditDialog into a confirmation prompt once the new name passes validation; its
 * positive button submits through SubmitUserNameAction and its negative button cancels.
 */
package com.torsazo.purereader.fragment.account

import app.reader.EditDialog

class ConfirmUserNameChangeAction(
    val outer: ValidateUserNameAction
) : (EditDialog) -> Unit {

    override fun invoke(dialog: EditDialog) {
        dialog.setMessage("\u7528\u6237\u540d\u4fee\u6539\u540e\u5728\u4e00\u4e2a\u6708\u5185\u4e0d\u53ef\u4ee5\u518d\u6b21\u4fee\u6539\uff0c\u662f\u5426\u786e\u5b9a\u7ee7\u7eed\uff1f")
        // This dialog is passed along so the submit step can close it before sending the update.
        dialog.setPositiveClickListener(SubmitUserNameAction(this, dialog))
        dialog.setNegativeToCancel()
    }
}
