/*
 * Saves the cropped bitmap as the avatar image under the activity's cache dir, then launches the
 * upload from the fragment.
 */
package com.torsazo.purereader.fragment.account

import android.graphics.Bitmap
import app.reader.BitmapDecoder
import app.reader.toFile
import app.reader.deleteFile
import app.reader.launchFromFragment

class AvatarCropSaveAction(
    val outer: AvatarCropAction
) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        val cropDirectory = "${outer.outer.outer.outer.fragment.requireTitleActivity().cacheDir}/crop".toFile()
        // Any file left from an earlier crop is removed first, so the save writes a fresh image at
        // the same crop path.
        if (cropDirectory.exists()) cropDirectory.deleteFile()
        // The 256x256 resized bitmap is the copy that is saved, uploaded and later shown.
        val avatarBitmap = BitmapDecoder.resize(bitmap, 256, 256)
        BitmapDecoder.save(avatarBitmap, cropDirectory.absolutePath)
        outer.outer.outer.outer.fragment.launchFromFragment(AvatarUploadAction(this, cropDirectory, avatarBitmap))
    }
}
