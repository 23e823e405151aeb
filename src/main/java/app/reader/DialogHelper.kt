package app.reader

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torsazo.purereader.R
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog

/**
 * The dialog and menu calls that fragments make by name; each goes to the builders of
 * ViewDialogs.kt, so a dialog shown here is the same MessageDialog / MenuPopDialog as elsewhere.
 */
object DialogHelper {

    @JvmStatic
    fun showMenuFromFragment(fragment: Fragment, block: (MenuPopDialog) -> Unit): Unit? =
        fragment.showMenuView(block)

    @JvmStatic
    fun createMenuFromFragment(fragment: Fragment, block: (MenuPopDialog) -> Unit): Unit? =
        fragment.showMenuView(block)

    @JvmStatic
    fun createDialogFromFragment(fragment: Fragment, block: (EditDialog) -> Unit): ResizableDialog? =
        fragment.activity?.let { showMessageDialogOn(it, block) }

    @JvmStatic
    fun showAlertFromFragment(fragment: Fragment, block: (EditDialog) -> Unit): ResizableDialog? =
        createDialogFromFragment(fragment, block)

    @JvmStatic
    fun showEdit(fragment: Fragment, block: (EditDialog) -> Unit): ResizableDialog? =
        createDialogFromFragment(fragment, block)

    /** Title, text and one button; the button runs onPositive, closing runs onCancel. */
    @JvmStatic
    fun showAction(
        fragment: Fragment,
        title: String,
        content: String,
        positiveText: String,
        onPositive: (ResizableDialog) -> Unit,
        onCancel: (ResizableDialog) -> Unit
    ): ResizableDialog? = showConfirmDialog(fragment, title, content, positiveText, onPositive, onCancel)

    /** A progress dialog with the given text that only the caller closes (cancel()). */
    @JvmStatic
    fun showLoading(view: View, message: String): ResizableDialog =
        showMessageDialogOn(view.context) {
            it.setBottomAlignedMode()
            it.setCustomView(R.layout.layout_pop_progress)
            it.rootView.findViewById<TextView>(R.id.progress_message)!!.text = message
            it.disableCancel()
        }
}
