/*
 * Lets page JavaScript in a WebView drive its hosting PureCommentActivity: confirm or skip an exit
 * prompt, show or hide the status bar, save selected text as a note, switch day or night mode, and
 * recolor the system bars. Each call reaches the activity through self. The activity's
 * isReloadPending flag records whether the status bar was hidden, and the status-bar and
 * full-screen methods share it.
 */
package com.torsazo.purereader.utils.ui.impl.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import com.torsazo.purereader.activity.base.BaseActivity
import com.torsazo.purereader.activity.web.PureCommentActivity
import com.torsazo.purereader.utils.ui.impl.js.base.ClientBaseJsImpl
import android.view.View
import app.reader.AppSettings2
import android.graphics.Color
import androidx.core.view.WindowInsetsControllerCompat
import app.reader.NoteManager
import app.reader.showDialog
import app.reader.ToastHelper
import app.reader.ValueUtils

/**
 * 轻享书社的JS交互实现类
 */
@Keep
class PureJsImpl(view: WebView, activity: BaseActivity) : ClientBaseJsImpl(view, activity) {

    /**
     * Recasts context on every access, so it throws ClassCastException if the activity passed in
     * is not a PureCommentActivity.
     */
    private val self get() = context as PureCommentActivity

    @JavascriptInterface
    fun exitWithQuestion() {
        memScoped {
            self.showDialog {
                setMessage("是否退出轻享书社？")
                // Positive button closes the dialog and then finishes the activity; the negative
                // button only cancels.
                setPositiveClickListener { cancel();self.finish() }
                setNegativeToCancel()
            }
        }
    }

    @JavascriptInterface
    fun setExitWithQuestion() {
        // Only sets the activity's flag; this class never reads it.
        memScoped { self.isConfirmOnExit = true }
    }

    @JavascriptInterface
    fun setExitWithoutQuestion() {
        memScoped { self.isConfirmOnExit = false }
    }

    /**
     * Returns the flag as text, "true" or "false", because the page reads the result as a string.
     */
    @JavascriptInterface
    fun isStatusBarHide(): String = self.isReloadPending.toString()

    @JavascriptInterface
    fun showStatusBar() {
        memScoped {
            self.statusBar.visibility = View.VISIBLE
            // Keeps the flag in step with the visibility so that isStatusBarHide and the
            // full-screen methods agree.
            self.isReloadPending = false
        }
    }

    @JavascriptInterface
    fun hideStatusBar() {
        memScoped {
            self.statusBar.visibility = View.GONE
            self.isReloadPending = true
        }
    }

    @JavascriptInterface
    fun copyNote(content: String) {
        memScoped {
            // An empty selection adds no note and shows an alert asking the user to reselect.
            if (content.isNotEmpty()) NoteManager.INSTANCE.addNote("轻享书社", content) else ToastHelper.showAlert("请重新选择文本")
        }
    }

    @JavascriptInterface
    fun withFullScreen() {
        memScoped {
            self.statusBar.visibility = View.GONE
            self.hideStatusBar()
        }
    }

    @JavascriptInterface
    fun exitFullScreen() {
        memScoped {
            // Restores the status bar only if the page had not hidden it: a pending flag keeps
            // GONE, and a null result from valueIf falls back to VISIBLE.
            self.statusBar.visibility = ValueUtils.valueIf(self.isReloadPending, View.GONE) ?: View.VISIBLE
            self.showStatusBar()
        }
    }

    @JavascriptInterface
    fun onlyShowStatus() {
        memScoped {
            self.statusBar.visibility = ValueUtils.valueIf(self.isReloadPending, View.GONE) ?: View.VISIBLE
            self.hideNavigationBar()
        }
    }

    @JavascriptInterface
    fun changeDayMode() {
        memScoped {
            // Skipped entirely while AppSettings2.isSystemNightMode() reports true, so the page
            // cannot override it.
            if (!AppSettings2.isSystemNightMode()) {
                AppSettings2.setNightMode(false)
                self.markOthersForRefresh()
                self.setReturnToMain(true)
            }
        }
    }

    @JavascriptInterface
    fun changeNightMode() {
        memScoped {
            if (!AppSettings2.isSystemNightMode()) {
                AppSettings2.setNightMode(true)
                self.markOthersForRefresh()
                self.setReturnToMain(true)
            }
        }
    }

    @JavascriptInterface
    fun changeNaviBarColor(color: String, mode: String) {
        memScoped {
            // Set at once, without animation, on the window's bars.
            self.window.navigationBarColor = Color.parseColor(color)
            // Only the exact string "1" requests light-appearance bars with dark icons; any other
            // mode gives false. Color.parseColor throws IllegalArgumentException on an
            // unrecognised color string such as "red1".
            WindowInsetsControllerCompat(self.window, self.window.decorView).isAppearanceLightNavigationBars = mode == "1"
        }
    }

    @JavascriptInterface
    fun changeStatusBarColor(color: String, mode: String) {
        memScoped {
            WindowInsetsControllerCompat(self.window, self.window.decorView).isAppearanceLightStatusBars = mode == "1"
            self.window.statusBarColor = Color.parseColor(color)
        }
    }
}
