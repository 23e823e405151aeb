/*
 * Turns ChapterFragment's lifecycle hooks into two abstract steps and sends title, back and finish
 * actions to the host TitleFragmentActivity. onBind2 calls loadData and onViewReady calls
 * setUpViews. onDestroyView calls onUnbind after the superclass tears down the view. A
 * multi-window change finishes the activity or restarts it, depending on multiWindowSupported.
 */
package app.reader

import android.content.Intent
import com.torsazo.purereader.activity.base.TitleFragmentActivity

abstract class BaseTitleFragment : ChapterFragment() {

    fun setTitleResource(resId : Int) {
        setLayoutId(resId)
    }

    /**
     * loadData runs from onBind2 and setUpViews from onViewReady. Subclasses must implement both.
     */
    override fun onBind2() {
        loadData()
    }

    override fun onViewReady() {
        setUpViews()
    }

    abstract fun loadData()

    abstract fun setUpViews()

    /** Subclasses that keep a cache of found views empty it here. */
    open fun clearViewCache() {}

    open fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * Returns null while detached. The cast uses as, not as?, so a host of any other activity type
     * throws ClassCastException.
     */
    fun getTitleActivity() = if (activity != null) activity as TitleFragmentActivity else null

    fun requireTitleActivity(): TitleFragmentActivity {
        // Throws IllegalStateException with this message when the fragment has no activity.
        check(activity != null) { "App has force death" }
        return activity as TitleFragmentActivity
    }

    open fun onEnter() {}

    fun disableMultiWindow() {
        // Takes effect only for multi-window changes that come after this call. The flag starts as
        // true.
        multiWindowSupported = false
    }

    open fun onExit() {}

    var multiWindowSupported = true

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // If unsupported, shows an alert and finishes the activity. Otherwise the host activity
        // restarts. When detached, both paths do nothing, because getTitleActivity returns null.
        if(!multiWindowSupported) {
            ToastHelper.showAlert("此界面不支持分屏或小窗模式")
            finishActivity()
        } else getTitleActivity()?.restartActivity()
    }

    /**
     * These helpers return null, and do nothing, while detached.
     */
    fun showMessage(message : String) = getTitleActivity()?.setTitleText(message)

    open fun dismissTitle() = getTitleActivity()?.superBackPressed()

    fun finishActivity() = getTitleActivity()?.finish()

    override fun onDestroyView() {
        super.onDestroyView()
        // onUnbind runs after the superclass has destroyed the view.
        onUnbind()
    }
}
