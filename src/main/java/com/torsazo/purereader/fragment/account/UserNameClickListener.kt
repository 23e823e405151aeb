package com.torsazo.purereader.fragment.account

import android.view.View
import reader.DialogHelper

class UserNameClickListener(
    val outer: AccountManagerFragment
) : (View) -> Unit {

    /**
     * The clicked view is passed along so the menu anchors to it.
     */
    override fun invoke(view: View) {
        DialogHelper.showMenuFromFragment(outer, UserNameMenuAction(this, view))
    }
}
