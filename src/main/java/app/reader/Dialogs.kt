package app.reader

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * Sets up an EditDialog (the MessageDialog) with block and shows it over the activity; blocks written for EditDialog
 * or for MessageDialog both fit. The context must be an Activity.
 */
internal fun showMessageDialogOn(context: Context, block: (EditDialog) -> Unit): ResizableDialog {
    check(context is Activity) { "Dialog must be show on an Activity" }
    return EditDialog(context).also {
        block(it)
        it.showDialog()
    }
}

/** Shows the message dialog that block sets up, over the activity the view belongs to. */
fun dialogFromView(view: View, block: (EditDialog) -> Unit): ResizableDialog =
    showMessageDialogOn(view.context, block)

/**
 * Shows the message dialog that block sets up, over the given activity. Java calls it
 * DialogsKt.createDialog; in Kotlin another name keeps it apart from ViewDialogs' createDialog.
 */
@JvmName("createDialog")
fun createDialogOn(activity: Activity, block: (EditDialog) -> Unit): ResizableDialog =
    showMessageDialogOn(activity, block)
