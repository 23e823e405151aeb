/*
 * Configures the Poster request that uploads the saved avatar file to the user/user_modify path
 * with account info attached.
 */
package com.torsazo.purereader.fragment.account

import android.graphics.Bitmap
import app.reader.fileMd5
import app.reader.Poster
import java.io.File

class AvatarUploadAction(
    val outer: AvatarCropSaveAction,
    val file: File,
    val bitmap: Bitmap
) : (Poster) -> Unit {

    override fun invoke(poster: Poster) {
        poster.enableReminder("\u8bbe\u7f6e\u4e2d")
        poster.setRequestPath("user", "user_modify")
        poster.setIncludeAccountInfo()
        // The name sent with the file comes from fileMd5 of that same file, and type is fixed at
        // 4001.
        poster.setExtraParams(
            "type" to 4001,
            "avator_name" to file.fileMd5(),
            "avator_file" to file
        )
        // The same poster is handed to the handler so it can parse the response code and message.
        poster.setSuccessCallback(UploadResultHandler(this, poster))
        poster.useDefaultFailureCallback()
        poster.useDefaultMessageCallback()
    }
}
