/*
 * Click handler that shows a menu from the fragment, using an AvatarMenuAction built from this
 * listener and the clicked view.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import app.reader.showMenuFromFragment

class AccountManagerClickListener(val fragment: AccountManagerFragment) : (View) -> Unit {
    override fun invoke(view: View) = onViewClick(view)

    fun onViewClick(view: View) {
        showMenuFromFragment(fragment, AvatarMenuAction(this, view))
    }
}
