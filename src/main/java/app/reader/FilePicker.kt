package app.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torsazo.purereader.activity.base.BaseActivity

/**
 * Lets the user pick book files with the system's document picker and hands back their paths.
 * The result comes through the activity's result listener (BaseActivity.setActivityResultListener).
 */
object FilePicker {

    const val REQUEST_PICK_FILES = 0x2F01

    /** The book types that the shelf imports. */
    @JvmStatic
    fun getAllowedTypes(): Array<String> = arrayOf("txt", "epub")

    /** Every file type: the "*" that pickFiles lets through whatever the extension. */
    @JvmStatic
    fun allSuffixes(): Array<String> = arrayOf("*")

    /**
     * Only a BaseActivity can receive the result; other contexts are ignored. The callback gets
     * the paths with one of the allowed extensions, an empty list when nothing was picked.
     */
    @JvmStatic
    fun pickFiles(context: Context, types: Array<String>, callback: (ArrayList<String>) -> Unit) {
        val activity = context as? BaseActivity ?: return
        activity.setActivityResultListener { requestCode, resultCode, data ->
            if (requestCode == REQUEST_PICK_FILES) {
                activity.setActivityResultListener(null)
                val paths = ArrayList<String>()
                if (resultCode == Activity.RESULT_OK && data != null) {
                    for (uri in urisOf(data)) {
                        val path = uri.uriToPath()
                        if (path.isNotEmpty() && types.any { it == "*" || path.endsWith(".$it", ignoreCase = true) }) paths.add(path)
                    }
                }
                callback(paths)
            }
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        activity.startActivityForResult(intent, REQUEST_PICK_FILES)
    }

    /** Every Uri of a picker's reply: the clip data of a multiple choice, else the single data. */
    @JvmStatic
    fun urisOf(data: Intent): List<Uri> {
        val clip = data.clipData ?: return listOfNotNull(data.data)
        return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
    }
}
