/*
 * Opens the image picker on the fragment's activity and passes the chosen path to
 * AvatarCropAction.
 */
package com.torsazo.purereader.fragment.account

import app.reader.ImagePicker

class AvatarPickAction(
    val outer: AvatarMenuAction
) : () -> Unit {

    override fun invoke() {
        ImagePicker.pickImage(outer.outer.fragment.requireTitleActivity(), AvatarCropAction(this))
    }
}
