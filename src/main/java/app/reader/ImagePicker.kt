package app.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torsazo.purereader.activity.base.BaseActivity

/**
 * Lets the user pick one picture with the system's picker and hands back its path. The result
 * comes through the activity's result listener (BaseActivity.setActivityResultListener); the
 * callback runs only when a picture was chosen.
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
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }

    @JvmStatic
    fun pick(context: Context, callback: (String) -> Unit) = pickImage(context, callback)
}
