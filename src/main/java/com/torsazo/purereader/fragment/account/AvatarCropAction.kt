/*
 * Receives the picked image path and opens the crop screen on the fragment's activity, with
 * AvatarCropSaveAction taking the cropped result.
 */
package com.torsazo.purereader.fragment.account

import app.reader.BitmapDecoder

class AvatarCropAction(
    val outer: AvatarPickAction
) : (String) -> Unit {

    override fun invoke(path: String) {
        BitmapDecoder.crop(
            outer.outer.outer.fragment.requireTitleActivity(),
            "\u88c1\u526a\u5934\u50cf",
            64,
            64,
            path,
            AvatarCropSaveAction(this)
        )
    }
}
