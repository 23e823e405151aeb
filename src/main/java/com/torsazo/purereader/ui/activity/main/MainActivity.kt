/*
 * Offers two main-screen actions: a confirm dialog that removes a book record and then its file,
 * and a connection check shown under a loading toast.
 */
package com.torsazo.purereader.ui.activity.main

import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.toast.factory.toast
import com.torsazo.purereader.utils.function.helper.book.BookHelper
import com.torsazo.purereader.utils.tool.operate.factory.deleteSafely
import com.torsazo.purereader.utils.tool.operate.factory.toFile
import com.torsazo.purereader.utils.tool.operate.impl.state.StateOperate

class MainActivity : BaseActivity() {

    /** 确认后移除书籍并删除书籍文件 */
    fun showRemoveBookDialog(path: String) = showDialog {
        confirmButton {
            cancel()
            // The file is deleted and the list refreshed only when deleteBook reports success
            // through its Boolean callback; on false both are left untouched.
            BookHelper.withActivity(hostActivity()).deleteBook(BookHelper.findBook(path)) {
                if (it) {
                    path.toFile().deleteSafely()
                    refreshBooks()
                }
            }
        }
    }

    fun checkConnection() = loadingToast {
        StateOperate.state(StateOperate.WithConnection, finishGlobal = false, animated = true) {
            hide()
            if (!it) toast("无法连接到服务器")
        }
    }
}
