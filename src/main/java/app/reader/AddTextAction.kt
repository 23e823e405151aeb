package app.reader

import android.view.View

/** Confirm button of the prepend dialog: puts the entered text in front of every chapter name. */
internal class AddTextAction(
    val this0: PrependBatchAction,
    val dialog: EditDialog
) : Function1<View?, Unit> {
    override fun invoke(v: View?) {
        val string = dialog.requireInputField().textString
        if (string.isEmpty()) ToastHelper.showAlert("请输入要添加的文字")
        else {
            // The entered text goes directly before each name, with no separator added.
            this0.this0.this0.chapters.forEachIndexed { i, item ->
                this0.this0.this0.chapters[i].setName(
                    dialog.requireInputField().textString + item.name
                )
            }
            this0.this0.this0.adapter.notifyDataSetChanged()
            ToastHelper.showInfo("操作成功")
            // The dialog is cancelled only on success, so an empty entry leaves it open for
            // another try.
            dialog.cancel()
        }
    }
}
