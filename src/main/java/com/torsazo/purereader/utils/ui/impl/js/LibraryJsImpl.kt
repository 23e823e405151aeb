/*
 * Bridges the library web page to native code. Scripts can save selected text as a note under a
 * fixed library title, turn the host LibraryWebView's refresh and scroll-touch interception flags
 * on or off, and request book downloads that only show a toast.
 */
package com.torsazo.purereader.utils.ui.impl.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import app.reader.NoteManager
import app.reader.TextUtils2
import app.reader.ToastHelper
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.utils.ui.impl.js.base.ClientBaseJsImpl
import com.torsazo.purereader.widget.component.LibraryWebView

/**
 * LibraryJS注入实现
 */
@Keep
internal class LibraryJsImpl(
    view: WebView,
    activity: BaseActivity
) : ClientBaseJsImpl(view, activity) {

    /**
     * 复制记号
     */
    @JavascriptInterface
    fun copyNote(text: String) {
        memScoped { if (TextUtils2.isNotEmpty(text)) NoteManager.INSTANCE.addNote("图书馆", text) else ToastHelper.showAlert("请重新选择文本") }
    }

    @JavascriptInterface
    fun disableRefresh() {
        // Each toggle casts web to LibraryWebView, and the cast fails for any other WebView type.
        // A flag stays as it was set until the page calls the matching enable or disable method.
        memScoped { (web as LibraryWebView).enableRefresh = false }
    }

    @JavascriptInterface
    fun disableScrollTouch() {
        // Disabling scroll touch sets intercept to true, and enableScrollTouch sets it back to
        // false.
        memScoped { (web as LibraryWebView).intercept = true }
    }

    @JavascriptInterface
    fun downloadBook(
        title: String,
        author: String,
        publisher: String,
        path: String,
        cover: String,
        size: String,
        url: String
    ) {
        memScoped { ToastHelper.showSuccess("下载单本书《$title》大小 $size，功能正在开发敬请期待，或更新到最新版本体验") }
    }

    @JavascriptInterface
    fun downloadBooks(
        title: String,
        author: String,
        publisher: String,
        path: String,
        cover: String,
        size: String,
        url: String
    ) {
        memScoped { ToastHelper.showSuccess("添加到下载队列《$title》，功能正在开发敬请期待，或更新到最新版本体验") }
    }

    @JavascriptInterface
    fun enableRefresh() {
        memScoped { (web as LibraryWebView).enableRefresh = true }
    }

    @JavascriptInterface
    fun enableScrollTouch() {
        memScoped { (web as LibraryWebView).intercept = false }
    }

}
