/*
 * Fills an EditDialog with a fixed notice and a positive button that only cancels, so the dialog
 * shows text with no follow-up action.
 */
package com.torsazo.purereader.fragment.account

import app.reader.EditDialog

object PasswordBindingNoticeAction : (EditDialog) -> Unit {

    override fun invoke(dialog: EditDialog) {
        dialog.setMessage("\u4e3a\u4e86\u4f60\u7684\u5e10\u53f7\u5b89\u5168\uff0c\u5fc5\u987b\u7ed1\u5b9a\u624b\u673a\u53f7\u3001\u5fae\u4fe1\u6216QQ\u53f7\u5176\u4e2d\u4e4b\u4e00\u540e\u624d\u80fd\u4fee\u6539\u5bc6\u7801\u3002")
        dialog.setPositiveToCancel()
    }
}
