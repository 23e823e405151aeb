/*
 * Stateless click handler that ignores the clicked view and shows one fixed info toast.
 */
package com.torsazo.purereader.fragment.account

import android.view.View
import app.reader.ToastHelper

object AccountManagerToastClickListener : (View) -> Unit {
    override fun invoke(view: View) = showToast(view)

    fun showToast(view: View) {
        ToastHelper.showInfo("星座跟随生日自动设置")
    }
}
