/*
 * Provides a transparent web view that hands setupWebView a JsBridge bound to this view and its
 * activity. It runs JavaScript by loading javascript: URLs. It also replaces the text-selection
 * menu with its own items, which call page functions through runScript and then close the action
 * mode after a delay.
 */
package com.torsazo.purereader.ui.view.web

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ActionMode
import android.view.MenuItem
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.sense.web.WebBrowser
import com.torsazo.purereader.ui.view.web.base.BaseWebView
import com.torsazo.purereader.utils.tool.operate.factory.delayRun
import com.torsazo.purereader.utils.tool.operate.factory.nullValue
import com.torsazo.purereader.utils.tool.operate.impl.js.JsBridge
import global.ActivityStack

/**
 * [BaseWebView] 实现
 */
class PureWebView(context: Context, attrs: AttributeSet?) : BaseWebView(context, attrs) {

    /** 浏览器实例 */
    internal var browerInstance: WebBrowser? = nullValue()

    init {
        /** 初始化 */
        setBackgroundColor(Color.TRANSPARENT)
        // The context must be a BaseActivity, or construction throws ClassCastException.
        setupWebView("PureComment", JsBridge(this, context as BaseActivity), "client")
        // Each selection action mode has its menu rebuilt by populateActionMenu.
        wrapActionMode { it.populateActionMenu() }
    }

    /**
     * 执行脚本
     * @param data 脚本内容 - [String]
     */
    fun runScript(data: String) {
        // For example, runScript("copyTextInPure()") loads javascript:copyTextInPure().
        loadPage("javascript:$data")
    }

    /**
     * 处理动作菜单
     * @receiver [ActionMode] 当前动作菜单对象
     * @return [ActionMode]
     */
    private fun ActionMode.populateActionMenu(): ActionMode {
        val menu = menu
        // Clearing removes the default items, so only the entries added below appear.
        menu.clear()

        when {
            // The two actions are offered only when currentInstance differs from nullValue().
            ActivityStack.currentInstance() != nullValue() -> {
                menu.add("复制文本")
                menu.add("保存到笔记")
                // Every added item gets the same listener, which dispatches by title.
                for (index in 0 until menu.size()) menu.getItem(index).setOnMenuItemClickListener { onMenuItemClicked(this, it) }
            }
            else -> menu.add("没有可以执行的操作")
        }
        return this
    }

    /**
     * 点击动作菜单按钮时执行的动作
     * @param actionMode 当前动作菜单对象 - [ActionMode]
     * @param it 点击的按钮 - [MenuItem]
     * @return [Boolean]
     */
    private fun onMenuItemClicked(actionMode: ActionMode, it: MenuItem): Boolean {
        actionMode.run {
            // Titles must match the strings added in populateActionMenu exactly, and any other
            // title runs no script.
            when (it.title) {
                "复制文本" -> runScript("copyTextInPure()")
                "保存到笔记" -> runScript("copyNoteInPure()")
            }
            // finish is deferred through delayRun, so the script load is issued before the
            // selection closes.
            this@PureWebView.delayRun {
                finish()
            }
        }
        // Returning true marks the click as handled.
        return true
    }
}
