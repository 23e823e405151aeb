/*
 * Hosts a BaseSense inside a title-bar activity. onActivityCreate reads the sense class name from
 * the instanceClass extra, has SenseManager create the sense, and keeps only the returned tag.
 * Every later lifecycle, title, menu and result callback looks the sense up again by that tag
 * through findSense and forwards to it. A companion tag shared by all instances records which
 * sense was last made current in ActivityStack.
 */
package com.torsazo.purereader.ui.activity.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.sense.base.BaseSense
import com.torsazo.purereader.utils.routing.instance.InstanceRouter
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks
import com.torsazo.purereader.utils.tool.operate.factory.CoroutineUtils
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory
import stack.ActivityStack
import sense.Sense
import manager.SenseManager
import reflection.TypeChecker

/**
 * 带有标题栏并承载 [BaseSense] 的 [TitleActivity]
 * @see BaseSense
 */
class TitleSenseActivity : TitleActivity() {

    /**
     * Set to ActivityStack.topActivity() after creation and reset on destroy; findSense does not
     * read it.
     */
    var sense: BaseActivity? = NullFactory.none() as BaseActivity?

    private var senseTag = ""

    /**
     * The sense's onFinish runs after super.finish(), and this also happens when finish is reached
     * from the dontRepeat or empty-tag paths.
     */
    override fun finish() {
        super.finish()
        findSense()?.onFinish()
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        refreshDisplayMode()
        val pureClass = extraString("instanceClass", "")
        /** 创建前检测是否自动清理相同页面 */
        if (extraBoolean("autoRemoveRepeat")) SenseManager.removeByClass(pureClass)
        // In pad mode the class is started through InstanceRouter and the method returns, so no
        // sense is created here and super.onActivityCreate is not called.
        if (extraBoolean("runInPad"))
            InstanceRouter(this, TypeChecker.toClass(pureClass)).apply { prepare(); start(); return }
        CoroutineUtils.launch({
            /** 创建前检测是否不重复启动相同页面 */
            if (extraBoolean("dontRepeat") && SenseManager.contains(pureClass)) finish()
            else {
                // An unresolvable class name, or a null from create, leaves the tag empty, which
                // sends control to finish() below.
                senseTag = TypeChecker.toClassOrNull<BaseSense>(pureClass)?.let { SenseManager.create(this, it) } ?: ""
                if (!AnimationChecks.isEmpty(senseTag)) {
                    bindTag(senseTag)
                    super.onActivityCreate(savedInstanceState)
                    "Create Sence with tag $senseTag"
                    /** 设置当前 Sense */
                    ActivityStack.setCurrentSense(findSense())
                    currentSenseTag = senseTag
                    /** 绑定主类属性 */
                    findSense()?.bindActivity(this)
                    setContentLayout(R.layout.activity_base_sense)
                    findSense()?.onCreate(savedInstanceState)
                    findSense()?.attachTo(R.id.activity_base_sense_root)
                } else finish()
            }
        }, { })
    }

    override fun onActivityDestroy() {
        super.onActivityDestroy()
        /** 移除 Sense */
        findSense()?.onDestroy()
        SenseManager.removeByTag(senseTag)
        // The shared current sense is cleared only if this activity set it last, so destroying a
        // covered activity leaves the foreground one's sense current.
        if (currentSenseTag == senseTag) {
            ActivityStack.setCurrentSense(NullFactory.none() as Sense?)
            currentSenseTag = ""
        }
        sense = NullFactory.none() as BaseActivity?
    }

    override fun onActivityPause() {
        super.onActivityPause()
        findSense()?.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findSense()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so back does nothing unless the sense handles it; exceptions from the
     * sense are swallowed.
     */
    override fun onBackPressed() {
        /** 接管默认的返回操作 */
        runCatching { findSense()?.onBackPressed() }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        findSense()?.onMultiWindowModeChanged(isInMultiWindowMode)
        /** 重检测 UI 显示模式 */
        refreshDisplayMode()
    }

    override fun onActivityPostCreate() {
        super.onActivityPostCreate()
        sense = ActivityStack.topActivity()
    }

    override fun onNavigationClick() {
        super.onNavigationClick()
        findSense()?.onNavigationClick()
    }

    override fun onActivityRestart() {
        super.onActivityRestart()
        findSense()?.onRestart()
    }

    override fun onMenuClick() {
        super.onMenuClick()
        findSense()?.onMenuClick()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        findSense()?.onResume()
        // Each resume marks this sense as current again, so ActivityStack and currentSenseTag
        // follow whichever host came to the foreground.
        ActivityStack.setCurrentSense(findSense())
        currentSenseTag = senseTag
    }

    override fun onActivityStart() {
        super.onActivityStart()
        findSense()?.onStart()
    }

    override fun onActivityStop() {
        super.onActivityStop()
        findSense()?.onStop()
    }

    override fun onTitleClick() {
        super.onTitleClick()
        findSense()?.onTitleClick()
    }

    override fun onTitleLongClick() {
        super.onTitleLongClick()
        findSense()?.onTitleLongClick()
    }

    /**
     * 直接获取 [Sense]
     * @return [BaseSense]? 当前标签对应的 [Sense] 不是 [BaseSense] 时为空
     * @see BaseSense
     */
    fun findSense(): BaseSense? {
        // Looked up on every call, so before creation, after removeByTag, or with a non-BaseSense
        // under the tag, this returns null and the forwarding calls are skipped.
        val sense = SenseManager.find(senseTag)
        return if (sense is BaseSense) sense else null
    }

    private companion object {
        /** Tag of the sense last set as current by a [TitleSenseActivity] */
        var currentSenseTag = ""
    }
}
