package app.reader

import android.app.Activity
import android.view.View

/** Shows the message dialog that block sets up, over the activity the view belongs to. */
fun dialogFromView(view: View, block: (MessageDialog) -> Unit): ResizableDialog = view.showDialog(block)

/** Shows the message dialog that block sets up, over the given activity. */
fun createDialog(activity: Activity, block: (MessageDialog) -> Unit): ResizableDialog = activity.showDialog(block)
