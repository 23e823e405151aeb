/*
 * Handles the upload response: a non-success code shows the server message as a warning, while
 * success shows the new avatar, refreshes the user and removes the crop file.
 */
package com.torsazo.purereader.fragment.account

import app.reader.AccountManager
import app.reader.BitmapDecoder
import app.reader.deleteFile
import app.reader.Poster
import app.reader.ToastHelper

class UploadResultHandler(
    val outer: AvatarUploadAction,
    val poster: Poster
) : (String) -> Unit {

    override fun invoke(json: String) {
        // Only the default code counts as a successful upload
        if (poster.parseCode(json) != poster.successStatus)
            ToastHelper.showWarning(poster.parseMessage(json))
        else {
            // The avatar is built from the in-memory resized bitmap held by AvatarUploadAction.
            AccountManagerFragment.loadAvatarOf(outer.outer.outer.outer.outer.outer.fragment, BitmapDecoder.toAvatar(outer.bitmap))
            AccountManager.getMainActivityUser()
            // The crop file is deleted only on success; after a failed upload it stays until the
            // next crop clears it.
            outer.file.deleteFile()
            ToastHelper.showInfo(poster.parseMessage(json))
        }
    }
}
