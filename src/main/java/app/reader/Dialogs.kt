package app.reader

import android.view.View

/** Shows the message dialog that block sets up, over the activity the view belongs to. */
fun dialogFromView(view: View, block: (EditDialog) -> Unit): ResizableDialog = view.showDialog(block)
