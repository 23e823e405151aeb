/*
 * Error handler for a failed delete: it ignores the throwable and shows a toast saying the
 * deletion failed.
 */
package com.torsazo.purereader.ui.view.reader.txt

import com.torsazo.purereader.ui.toast.factory.showToast

object TxtTextViewDeleteError : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        showToast("发生错误，删除失败")
    }
}
