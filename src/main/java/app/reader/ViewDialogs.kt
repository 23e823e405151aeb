/*
 * Helpers that show an EditDialog or a MenuPopDialog from a View, Context, Fragment or Activity by
 * resolving each to its Activity, running the caller's configuration block and only then
 * displaying the dialog. Built on these are a bottom toast preset, a confirm preset with two
 * buttons and a full-screen image viewer. The top-level functions at the end wrap the extensions
 * under plain names, and several are exact aliases of one another.
 */
package app.reader

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.torsazo.purereader.R
import com.torsazo.purereader.utils.ui.custom.factory.MenuPopDialog
import com.torsazo.purereader.widget.component.PinchImageView

internal fun View.showDialog(block: EditDialog.() -> Unit): ResizableDialog =
    context.showDialog(block)

/**
 * The check throws IllegalStateException for any non-Activity context. The block runs before
 * showDialog, so everything it configures is in place when the dialog appears.
 */
internal fun Context.showDialog(block: EditDialog.() -> Unit): ResizableDialog {
    check(this is Activity) { "Dialog must be show on an Activity" }
    return EditDialog(this).also {
        block(it)
        it.showDialog()
    }
}

/**
 * Returns null and shows nothing when the fragment has no activity.
 */
internal fun Fragment.showDialog(block: EditDialog.() -> Unit): ResizableDialog? =
    activity?.showDialog(block)

internal fun Fragment.showMenuView(block: MenuPopDialog.() -> Unit): Unit? =
    activity?.showMenuView(block)

internal fun View.showMenuView(block: MenuPopDialog.() -> Unit) =
    context.showMenuView(block)

/**
 * A null receiver or a context that is not an Activity makes the cast throw.
 */
internal fun Context?.showMenuView(block: MenuPopDialog.() -> Unit) =
    (this as Activity).showMenuView(block)

/**
 * Items and the anchor must be set inside the block, because showAnchored runs immediately after
 * it.
 */
internal fun Activity.showMenuView(block: MenuPopDialog.() -> Unit) {
    MenuPopDialog(this).also {
        block(it)
        it.showAnchored()
    }
}

/**
 * Unlike Fragment.showDialog, this throws through activity!! when the fragment is detached instead
 * of returning null.
 */
internal fun Fragment.showToastDialog(message: String): ResizableDialog =
    activity!!.createToastDialog(message)

internal fun Activity.showToastDialog(message: String): ResizableDialog =
    createToastDialog(message)

internal fun Context.createToastDialog(message: String): ResizableDialog =
    showDialog {
        setBottomAlignedMode()
        // setCustomView comes before the rootView lookup, so the message TextView is searched in
        // the toast layout.
        setCustomView(R.layout.layout_toast)
        rootView.findViewById<TextView>(R.id.toast_message)!!.text = message
        setWidthDp(200)
        setBlurEnabled()
        disableCancel()
    }

/**
 * Returns null without showing anything if the fragment is detached.
 */
internal fun showConfirmDialog(
    fragment: Fragment,
    title: String,
    content: String,
    positiveText: String,
    onPositive: (ResizableDialog) -> Unit,
    onCancel: (ResizableDialog) -> Unit
): ResizableDialog? = fragment.activity?.showConfirmDialog(
    title, content, positiveText, onPositive, onCancel
)

internal fun Context.showConfirmDialog(
    title: String,
    content: String,
    positiveText: String,
    onPositive: (ResizableDialog) -> Unit,
    onCancel: (ResizableDialog) -> Unit
): ResizableDialog =
    showDialog {
        setCustomView(R.layout.layout_book_confirm)
        rootView.findViewById<TextView>(R.id.book_dialog_title)!!.text = title
        rootView.findViewById<TextView>(R.id.book_dialog_content)!!.text = content
        // Both callbacks receive the dialog itself, so each can dismiss it or read its views.
        setViewClickAction(R.id.book_dialog_cancel) { onCancel(this) }
        setViewText(R.id.book_dialog_action, positiveText) { onPositive(this) }
        setHorizontalLayout()
        setImmediateShow()
        setBlurEnabled()
        disableCancel()
    }

/**
 * Both pass loadByUrl as true with no bitmap; showImageByUrl supplies an empty callback.
 */
internal fun Context.showImageByUrl(url: String) =
    showImage(url, null, true) {}

internal fun Context.showMessageImage(url: String, callback: () -> Unit) =
    showImage(url, null, true, callback)

internal fun Context.showImage(
    url: String,
    image: Bitmap?,
    loadByUrl: Boolean,
    callback: () -> Unit
) {
    // The dialog is shown first; its window then gets a black background, the image view as
    // content and a full-screen size.
    val dialog = DismissCallbackDialog(this, callback)
    // -1 equals WindowManager.LayoutParams.MATCH_PARENT.
    val matchParent = -1
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    val window = dialog.window
    window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    val img = PinchImageView(this)
    // When loadByUrl is false, url is ignored and a null image leaves the view blank.
    if (loadByUrl)
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.im_book_default_cover)
            .error(R.drawable.im_book_cover_error)
            .into(img)
    else
        img.setImageBitmap(image)
    window?.setContentView(img)
    window?.clearFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
    )
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    window?.setGravity(Gravity.CENTER)
    // Reassigning the attributes is what makes the window apply the changed width and height.
    window?.attributes?.apply {
        width = matchParent
        height = matchParent
    }?.also {
        window?.attributes = it
    }
    // Tapping anywhere on the image closes the viewer, since touching outside the dialog does not
    // cancel it.
    img.setOnClickListener { dialog.dismiss() }
}

/**
 * This and the wrappers below only forward to the extension functions, so null returns and throws
 * follow the rules described for those functions.
 */
fun createDialog(context: Context, block: (EditDialog) -> Unit): ResizableDialog = context.showDialog(block)

fun createDialogFromFragment(fragment: Fragment, block: (EditDialog) -> Unit): ResizableDialog? =
    fragment.showDialog(block)

fun showMessageDialog(fragment: Fragment, block: (EditDialog) -> Unit): ResizableDialog? = fragment.showDialog(block)

fun constructMessageDialog(fragment: Fragment, block: (EditDialog) -> Unit): ResizableDialog? =
    fragment.showDialog(block)

fun showConfirmDialogFromView(view: View, block: (EditDialog) -> Unit): ResizableDialog = view.showDialog(block)

fun showMenuFromFragment(fragment: Fragment, block: (MenuPopDialog) -> Unit): Unit? = fragment.showMenuView(block)

fun createMenuFromFragment(fragment: Fragment, block: (MenuPopDialog) -> Unit): Unit? = fragment.showMenuView(block)

fun showMenuDialog(fragment: Fragment, block: (MenuPopDialog) -> Unit): Unit? = fragment.showMenuView(block)

fun constructPopDialog(fragment: Fragment, block: (MenuPopDialog) -> Unit): Unit? = fragment.showMenuView(block)

fun showMenuFromView(view: View, block: (MenuPopDialog) -> Unit) = view.showMenuView(block)

fun showMenuFromActivity(activity: Activity, block: (MenuPopDialog) -> Unit) = activity.showMenuView(block)

fun createMenuDialog(activity: Activity, block: (MenuPopDialog) -> Unit) = activity.showMenuView(block)

/**
 * Throws when the fragment is detached, because Fragment.showToastDialog uses activity!!.
 */
fun showToastDialogFromFragment(fragment: Fragment, message: String): ResizableDialog = fragment.showToastDialog(message)

/** Shows a picture file full screen; the callback runs when the viewer closes. */
fun showImageViewer(context: Context, path: String, callback: () -> Unit) = context.showImage(path, null, true, callback)
