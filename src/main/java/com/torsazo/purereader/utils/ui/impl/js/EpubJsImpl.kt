/*
 * Receives callbacks from the EPUB reader's scripts and passes them to the hosting EpubWebView and
 * the shared ReaderController state. Page-change calls update the view's reading position. Load
 * completion fills the chapter list from the table-of-contents JSON. Parse completion ends the
 * preload estimate and stores the book's CFI.
 */
package com.torsazo.purereader.utils.ui.impl.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.torsazo.purereader.utils.ui.impl.js.base.BaseJsImpl
import app.reader.BookLibrary
import app.reader.BookEditHelper
import app.reader.EpubParse
import app.reader.ReaderController
import app.reader.TaskRunner
import app.reader.TextUtils2
import app.reader.ToastHelper
import com.google.gson.reflect.TypeToken
import app.reader.ValueUtils
import com.google.gson.Gson
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.widget.reader.epub.EpubWebView

@Keep
internal class EpubJsImpl(
    view: WebView,
    activity: BaseActivity
) : BaseJsImpl(view, activity) {

    /**
     * Casts the inherited web view on every access, so each callback throws if the bridge is
     * attached to any other WebView type.
     */
    private val self get() = web as EpubWebView

    @JavascriptInterface
    fun callCurrentPage(
        pointer: String,
        href: String,
        progress: String
    ) {
        memScoped {
            with(self) {
                currentReadPointer = pointer
                currentReadHref = href
                // The progress string is a fraction. For example, "0.456" is stored as 45 because
                // 45.6 is truncated, while onPageChanged receives the unscaled 0.456.
                currentReadProgress = TextUtils2.parseFloatSafe(progress).times(100).toInt()
                onPageChanged?.invoke(TextUtils2.parseFloatSafe(progress))
            }
        }
    }

    @JavascriptInterface
    fun callMenuCallback(text: String) {
        memScoped { if (TextUtils2.isNotEmpty(text)) self.jsProxy.menuCallback?.invoke(text) else ToastHelper.showAlert("请重新选择文本") }
    }

    @JavascriptInterface
    fun onLoadComplete(tocJson: String) {
        memScoped {
            with(self) {
                onCompleteLoad = true
                if (TextUtils2.isNotEmpty(tocJson)) {
                    ReaderController.readerView?.chapters?.also {
                        // The chapters are rebuilt only when the reader's chapter list is empty,
                        // so a later load-complete call does not add the chapters twice.
                        if (it.isEmpty()) TaskRunner.run {
                            BookLibrary.clearBooks()
                            // The TypeToken subclass keeps EpubParse as the target type, so Gson
                            // can build the parsed table of contents.
                            val type = ChapterTypeToken().type
                            BookLibrary.addBooks(Gson().fromJson<EpubParse>(tocJson, type).toc)
                            if (BookLibrary.getBooks().isNotEmpty())
                                BookLibrary.getBooks().forEach { ReaderController.readerView?.chapters?.add(it) }
                            ReaderController.readerView?.mainMenu?.updateChapterViews()
                        }
                    }
                }
                // Success is reported even when tocJson is empty or the chapters were already
                // loaded.
                onLoadComplete?.invoke(true, "")
            }
        }
    }

    @JavascriptInterface
    fun onLoadFailed(message: String) {
        // Failure goes to the same callback, with false and the script's message.
        memScoped { self.onLoadComplete?.invoke(false, message) }
    }

    @JavascriptInterface
    fun onParseComplete(cfi: String) {
        memScoped {
            ReaderController.setPreloadOk(true)
            ReaderController.readerView?.preloadMenu?.stopEstimate()
            ReaderController.readerView?.refreshMenus()
            // The CFI is saved only when it is non-empty and not rejected by isUnderscoreZero. The
            // preload state and menu refresh above run in every case.
            if (TextUtils2.isNotEmpty(cfi) && !TextUtils2.isUnderscoreZero(cfi)) {
                ReaderController.readerView?.book?.holder?.bookId?.also { BookEditHelper.saveBookCfi(it, cfi) }
                ReaderController.showReaderMessage("书本解析完成")
                // After 300 ms the estimate is stopped and the menus are refreshed again,
                // repeating the immediate calls above.
                ValueUtils.runDelayed(300L) {
                    ReaderController.readerView?.preloadMenu?.stopEstimate()
                    ReaderController.readerView?.refreshMenus()
                }
            }
        }
    }

    @JavascriptInterface
    fun showToast(message: String) {
        memScoped { ReaderController.showReaderMessage(message) }
    }

    /**
     * Subclass that fixes EpubParse as the generic type argument of TypeToken.
     */
    class ChapterTypeToken : TypeToken<EpubParse>()

}
