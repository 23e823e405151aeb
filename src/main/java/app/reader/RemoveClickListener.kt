/*
 * Checks the dialog input, then runs ApplyRegexRuleAction through TaskRunner, with
 * RegexErrorHandler passed alongside.
 */
package app.reader

import android.view.View

/** Confirm button of the batch remove dialog. */
internal class RemoveClickListener(
    val this0: RemoveTextAction,
    val dialog: EditDialog
) : Function1<View?, Unit> {
    override fun invoke(v: View?) {
        val string = dialog.requireInputField().textString
        // Empty input only shows an alert; nothing runs and the dialog is not cancelled here.
        if (TextUtils2.isEmpty(string)) ToastHelper.showAlert("请输入要去除的文字")
        else TaskRunner.run(
            ActionHolder(ApplyRegexRuleAction(this)),
            RegexErrorHandler
        )
    }
}
