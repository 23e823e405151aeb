package com.torsazo.purereader.activity.base

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.reader.BaseTitleFragment
import app.reader.ToastHelper
import app.reader.ViewIds

/**
 * Hosts one title fragment: the caller puts the fragment into [fragmentMap] under a tag (its class
 * name) and starts this activity with that tag as the "tag" extra; the entry is taken out here.
 */
class TitleFragmentActivity : TitleActivity() {
    private var fragment: Fragment? = null

    override fun onInitialize2(bn: Bundle?) {
        super.onInitialize2(bn)
        val container = FrameLayout(this).apply { id = ViewIds.activity_base_frg_root }
        contentLayout.addView(container)
        // After a recreation the fragment manager brings the fragment back by itself.
        if (bn != null) {
            fragment = supportFragmentManager.findFragmentById(ViewIds.activity_base_frg_root)
            return
        }
        val found = fragmentMap.remove(getStringExtra("tag", ""))
        if (found == null) {
            ToastHelper.showWarning("参数无效")
            finish()
            return
        }
        fragment = found
        supportFragmentManager.beginTransaction().replace(ViewIds.activity_base_frg_root, found).commitNow()
    }

    /** The fragment decides first (it may close a panel); its default goes to [superBackPressed]. */
    override fun onBackPressed() {
        val current = fragment
        if (current is BaseTitleFragment) current.dismissTitle() else superBackPressed()
    }

    /** The activity's own back handling, skipping the fragment's. */
    fun superBackPressed() {
        super.onBackPressed()
    }

    companion object {
        /** Fragments waiting to be shown, by tag. */
        val fragmentMap = HashMap<String, Fragment>()
    }
}
