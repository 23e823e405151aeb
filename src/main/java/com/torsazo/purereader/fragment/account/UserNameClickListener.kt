/*
 * On a tap, shows a popup menu from the account fragment, which UserNameMenuAction anchors to the
 * tapped view.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import app.reader.showMenuFromFragment

class UserNameClickListener(
    val outer: AccountManagerFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        showMenuFromFragment(outer, UserNameMenuAction(this, view))
    }
}
