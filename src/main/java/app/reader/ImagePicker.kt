package app.reader

import android.app.Activity
import android.content.Context
import com.torsazo.purereader.activity.base.BaseActivity
import com.zhihu.matisse.MimeType

/**
 * Lets the user pick one picture and hands back its path. The picker is PhotoPickerLauncher's; its
 * result comes through the activity's result listener (BaseActivity.setActivityResultListener),
 * and the callback runs only when a picture was chosen.
 */
object ImagePicker {

    const val REQUEST_PICK_IMAGE = 0x2F02

    /** Only a BaseActivity can receive the result; other contexts are ignored. */
    @JvmStatic
    fun pickImage(context: Context, callback: (String) -> Unit) {
        val activity = context as? BaseActivity ?: return
        activity.setActivityResultListener { requestCode, resultCode, data ->
            if (requestCode == REQUEST_PICK_IMAGE) {
                activity.setActivityResultListener(null)
                val path = if (resultCode == Activity.RESULT_OK) data?.data?.uriToPath() else null
                if (!path.isNullOrEmpty()) callback(path)
            }
        }
        PhotoPickerLauncher.instance.showPhotoPicker(
            activity, REQUEST_PICK_IMAGE, false, MimeType.values().toSet(), null, 1, false
        )
    }

    /** One picture, as the web pages' single-image choice asks for it. */
    @JvmStatic
    fun pickSingleImage(context: Context, callback: (String) -> Unit) = pickImage(context, callback)

    /**
     * Up to [maxCount] pictures; the callback gets their paths, and runs only when at least one
     * was chosen. Only a BaseActivity can receive the result; other contexts are ignored.
     */
    @JvmStatic
    fun pickImages(context: Context, maxCount: Int, callback: (List<String>) -> Unit) {
        val activity = context as? BaseActivity ?: return
        activity.setActivityResultListener { requestCode, resultCode, data ->
            if (requestCode == REQUEST_PICK_IMAGE) {
                activity.setActivityResultListener(null)
                val paths = if (resultCode == Activity.RESULT_OK && data != null)
                    FilePicker.urisOf(data).map { it.uriToPath() }.filter { it.isNotEmpty() }.take(maxOf(maxCount, 1))
                else emptyList()
                if (paths.isNotEmpty()) callback(paths)
            }
        }
        PhotoPickerLauncher.instance.showPhotoPicker(
            activity, REQUEST_PICK_IMAGE, false, MimeType.values().toSet(), null, maxOf(maxCount, 1), false
        )
    }
}
