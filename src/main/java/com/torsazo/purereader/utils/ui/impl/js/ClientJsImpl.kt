/*
 * Lets scripts in the browser page save selected text as a note, using a title the page supplies.
 * Empty text is not saved; instead an alert asks the user to select the text again.
 */
package com.torsazo.purereader.utils.ui.impl.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import app.reader.NoteManager
import app.reader.TextUtils2
import app.reader.ToastHelper
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.activity.web.PureBrowserActivity
import com.torsazo.purereader.utils.ui.impl.js.base.ClientBaseJsImpl

@Keep
internal class ClientJsImpl(
    view: WebView,
    activity: BaseActivity
) : ClientBaseJsImpl(view, activity) {

    /**
     * Casts the inherited context on every access, so it throws if the host activity is not a
     * PureBrowserActivity.
     */
    private val self get() = context as PureBrowserActivity

    @JavascriptInterface
    fun copyNote(
        title: String,
        text: String
    ) {
        memScoped { if (TextUtils2.isNotEmpty(text)) NoteManager.INSTANCE.addNote(title, text) else ToastHelper.showAlert("请重新选择文本") }
    }

}
