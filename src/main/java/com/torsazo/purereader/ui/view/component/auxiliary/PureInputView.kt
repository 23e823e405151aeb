/*
 * A bottom input bar for the reader with an edit field, a send action, an emoji panel, an optional
 * attached picture and a delete icon, all wired up in the init block from an inflated layout and
 * styled attributes. Keyboard callbacks from applySystemBars set panelMaxHeight, isPanelShown and
 * the height of the bottom spacer. showEmoPanelStatic and showPanel then animate panelLayout
 * between that height and 0. togglePanel picks one of three outcomes: collapse the emoji panel,
 * call hideView, or run the exit animation that also resets the hint, the disabled tip and the
 * picture. Callers set the send listener and length limit with setMaxLengthAndListener, bring the
 * bar in with show, and call refresh to restyle and reload the emoji grid.
 */
package com.torsazo.purereader.ui.view.component.auxiliary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import attrs.Styleable
import cn.weldalia.www.gridviewpager_recycleview.GridViewPager
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.dialog.factory.scheduleDialog
import com.torsazo.purereader.ui.toast.factory.showFastToast
import com.torsazo.purereader.ui.view.basic.nested.BasicFrameLayout
import com.torsazo.purereader.ui.view.reader.module.base.ReaderTheme
import com.torsazo.purereader.utils.tool.operate.factory.SuspendTask
import com.torsazo.purereader.utils.tool.operate.factory.dataDirPath
import com.torsazo.purereader.utils.tool.operate.factory.decodeBitmap
import com.torsazo.purereader.utils.tool.operate.factory.defaultValue
import com.torsazo.purereader.utils.tool.operate.factory.deleteFile
import com.torsazo.purereader.utils.tool.operate.factory.emojiList
import com.torsazo.purereader.utils.tool.operate.factory.insertText
import com.torsazo.purereader.utils.tool.operate.factory.isFileExists
import com.torsazo.purereader.utils.tool.operate.factory.isLegacySystem
import com.torsazo.purereader.utils.tool.operate.factory.isNotPositive
import com.torsazo.purereader.utils.tool.operate.factory.isSystemDarkMode
import com.torsazo.purereader.utils.tool.operate.factory.isUnset
import com.torsazo.purereader.utils.tool.operate.factory.isZeroHeight
import com.torsazo.purereader.utils.tool.operate.factory.launch
import com.torsazo.purereader.utils.tool.operate.factory.rotate
import com.torsazo.purereader.utils.tool.operate.factory.runDelayed
import com.torsazo.purereader.utils.tool.operate.factory.runOrCatch
import com.torsazo.purereader.utils.tool.operate.factory.saveTo
import com.torsazo.purereader.utils.tool.operate.factory.toColor
import com.torsazo.purereader.utils.tool.operate.factory.toFile
import com.torsazo.purereader.utils.tool.operate.factory.valueIf
import com.torsazo.purereader.utils.tool.operate.factory.withMain
import com.torsazo.purereader.utils.tool.ui.factory.accentColor
import com.torsazo.purereader.utils.tool.ui.factory.animate
import com.torsazo.purereader.utils.tool.ui.factory.applySystemBars
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.fadeOut
import com.torsazo.purereader.utils.tool.ui.factory.findView
import com.torsazo.purereader.utils.tool.ui.factory.getBool
import com.torsazo.purereader.utils.tool.ui.factory.getString
import com.torsazo.purereader.utils.tool.ui.factory.hide
import com.torsazo.purereader.utils.tool.ui.factory.hideKeyboard
import com.torsazo.purereader.utils.tool.ui.factory.hideView
import com.torsazo.purereader.utils.tool.ui.factory.inactiveColor
import com.torsazo.purereader.utils.tool.ui.factory.inflateLayout
import com.torsazo.purereader.utils.tool.ui.factory.initAttrs
import com.torsazo.purereader.utils.tool.ui.factory.isEmpty
import com.torsazo.purereader.utils.tool.ui.factory.isNotEmpty
import com.torsazo.purereader.utils.tool.ui.factory.makeGone
import com.torsazo.purereader.utils.tool.ui.factory.makeVisible
import com.torsazo.purereader.utils.tool.ui.factory.normalIconColor
import com.torsazo.purereader.utils.tool.ui.factory.pickImage
import com.torsazo.purereader.utils.tool.ui.factory.removeChildById
import com.torsazo.purereader.utils.tool.ui.factory.setDebounceClick
import com.torsazo.purereader.utils.tool.ui.factory.setEnd
import com.torsazo.purereader.utils.tool.ui.factory.setInputText
import com.torsazo.purereader.utils.tool.ui.factory.setLayoutHeight
import com.torsazo.purereader.utils.tool.ui.factory.setOnClickById
import com.torsazo.purereader.utils.tool.ui.factory.setTextWatcher
import com.torsazo.purereader.utils.tool.ui.factory.setTooltip
import com.torsazo.purereader.utils.tool.ui.factory.setupView
import com.torsazo.purereader.utils.tool.ui.factory.showKeyboard
import com.torsazo.purereader.utils.tool.ui.factory.startAnim
import com.torsazo.purereader.utils.tool.ui.factory.textOf
import drawable.DrawableBuilder
import settings.isCompatModeEnabled
import settings.isDarkMode
import settings.isFollowSystemDarkMode

/**
 * 输入布局部件
 */
class PureInputView(context: Context, attrs: AttributeSet?) : BasicFrameLayout(context, attrs) {

    /** 实例主控件对象 */
    private lateinit var inputEdit: EditText

    /** 实例表情按钮对象 */
    private lateinit var emoIcon: FilterImageView

    /** 实例内容布局对象 */
    private lateinit var contentLayout: LinearLayout

    /** 实例图片按钮对象 */
    private lateinit var picIcon: FilterImageView

    /** 实例删除按钮对象 */
    private lateinit var delIcon: FilterImageView

    /** 实例面板布局对象 */
    private lateinit var panelLayout: LinearLayout

    /** 实例表情面板对象 */
    private lateinit var emoPager: GridViewPager

    /** 实例底部 View 对象 */
    private lateinit var bottomView: View

    /** 当前已选中添加图片 */
    internal var isSelectPicture = false

    /** 当前键盘是否弹出 */
    private var isPanelShown = false

    /** 当前是否正在打开表情面板 */
    private var isInitializing = false

    /** 当前面板高度 */
    private var currentHeight = 0

    /** 面板高度 (跟随键盘高度) */
    private var panelMaxHeight = 200.dp

    /** 默认提示 */
    private var hintText = ""

    /** 添加图片不可用时的提示 */
    private var disabledTip = "_0"

    /** 当前最大内容长度 */
    private var maxLength = -1

    /** 当前表情行数 */
    private val emoRowCount: Int get() = (panelMaxHeight - 20.dp) / 35.dp

    /** 当前图片存储路径 */
    internal val picFilePath: String get() = "${dataDirPath()}/input_shot_pic"

    /** 当前主控件文字 */
    internal var text: String
        get() = textOf(inputEdit)
        set(value) {
            inputEdit.setInputText(value)
        }

    /** 当前主控件文字提示 */
    internal var hint: CharSequence?
        get() = inputEdit.hint
        set(value) {
            // hint reads and writes the EditText directly, but the exit animation in togglePanel
            // overwrites it with hintText, so a custom hint lasts only until the bar is dismissed.
            inputEdit.hint = value
        }

    /** 表情面板加载回调 */
    private var onLoaded: (() -> Unit)? = defaultValue()

    /** 当前发送监听 */
    private var onSendListener: ((String) -> Unit)? = defaultValue()

    /** 键盘或表情面板弹出后的回调 */
    private var onHideCallback: (() -> Unit)? = defaultValue()

    /**
     * 是否显示布局
     */
    val isPanelVisible get() = visibility == View.VISIBLE

    /**
     * The layout must be inflated before findView can bind the lateinit views, and the onLoaded
     * call at the end of this block reads those bindings, so the binding lines have to stay above
     * it.
     */
    init {
        inflateLayout(R.layout.wgt_input_view)
        initAttrs(context, attrs, Styleable.PureInputView) {
            // Indices are positions in Styleable.PureInputView; the flags read here are captured
            // by the closures below and cannot change after construction.
            val isEnableEmpty = getBool(0)
            val isTransMode = getBool(5)
            val isHideStatusBar = getBool(2)
            val isHideNaviBar = getBool(1)
            // setupView is skipped both in the layout editor preview and in Trans mode.
            if (!isInEditMode && !isTransMode) setupView()
            emoIcon = findView(R.id.wgt_input_emo_icon)
            picIcon = findView(R.id.wgt_input_pic_icon)
            delIcon = findView(R.id.wgt_input_del_icon)
            inputEdit = findView(R.id.wgt_input_edit)
            panelLayout = findView(R.id.wgt_input_panel)
            contentLayout = findView(R.id.wgt_input_content)
            emoPager = findView(R.id.wgt_input_grid_pager)
            bottomView = findView(R.id.wgt_input_bottom)
            /** 设置默认提示 */
            hintText = getString(3, "请输入内容")
            /** 设置默认提示 */
            inputEdit.hint = hintText
            /** 是否显示图片按钮 */
            picIcon.visibility = if (getBool(4, true)) View.VISIBLE else View.GONE
            /** 添加表情按钮监听 */
            emoIcon.setDebounceClick {
                // A panel height of 0 or less means the emoji panel is closed, so the click opens
                // it; any positive height makes the same click collapse it with animation.
                if (panelLayout.height <= 0) {
                    showEmoPanelStatic()
                } else {
                    showPanel(true)
                }
            }
            /** 添加图片按钮监听 */
            picIcon.setDebounceClick {
                // Any tip other than the unset marker blocks picture handling entirely and is
                // shown as a toast instead; the exit path in togglePanel resets it.
                if (!disabledTip.isUnset()) {
                    showFastToast(disabledTip)
                } else {
                    // The picture icon toggles: with a picture attached, a click deletes the saved
                    // file and restores the add icon; otherwise it starts picking a new image.
                    if (isPictureSelected()) {
                        isSelectPicture = false
                        picFilePath.toFile().deleteFile()
                        picIcon.setFilterColorId(9906)
                        picIcon.setImageResource(R.mipmap.add_pic)
                    } else {
                        // pickImage hands the chosen image to a loading dialog, and a coroutine
                        // does the decode and save inside SuspendTask, switching to withMain for
                        // view changes.
                        context.pickImage {
                            context.scheduleDialog {
                                context.launch {
                                    SuspendTask {
                                        // An old file is removed first, so a decode that returns
                                        // null leaves no stale picture on disk while
                                        // isSelectPicture becomes false.
                                        if (picFilePath.toFile().isFileExists()) picFilePath.toFile().deleteFile()
                                        // The decoded bitmap is rotated by 270 degrees before
                                        // saving; a null decode skips both the rotation and the
                                        // save.
                                        val bitmap = it.decodeBitmap()?.rotate(270f)
                                        bitmap?.saveTo(picFilePath)
                                        isSelectPicture = bitmap != null
                                        // The dialog is dismissed on both outcomes, but the icon
                                        // switches to the red delete style only when a bitmap was
                                        // actually saved.
                                        withMain {
                                            this@scheduleDialog.dismiss()
                                            /** 设置删除按钮 */
                                            if (bitmap != null) {
                                                picIcon.setFilterColor(0xFFFF6363.toColor())
                                                picIcon.setImageResource(R.mipmap.del_icon)
                                            }
                                        }
                                    }.runOrCatch {
                                        // This branch is reached only with no picture selected, so
                                        // isSelectPicture stays false unless the exception is
                                        // raised after the flag was assigned.
                                        withMain {
                                            this@scheduleDialog.dismiss()
                                            showFastToast("图片过大")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            /** 添加删除按钮监听 */
            delIcon.setDebounceClick {
                // The delete icon fades itself out; the text watcher shows it again whenever the
                // field holds text.
                it.fadeOut()
                inputEdit.setEnd()
            }
            /** 非 Trans 模式下添加布局点击监听 */
            if (!isTransMode) setDebounceClick { togglePanel() }
            /** 添加发送按钮监听 */
            setOnClickById(R.id.wgt_input_send_icon) {
                /** 是否允许内容为空进行回调 */
                if (!isEnableEmpty && isEmpty(inputEdit)) {
                    showFastToast("请输入内容")
                    return@setOnClickById
                }
                // A maxLength of zero or below, including the default -1, turns the length check
                // off; with maxLength 10, an 11-character text is refused with a toast and the
                // listener is not called.
                if (!maxLength.isNotPositive() && textOf(inputEdit).length > maxLength) {
                    showFastToast("输入内容不能超过 $maxLength 字")
                    return@setOnClickById
                }
                // Until setMaxLengthAndListener is called the listener is null, so a valid send
                // does nothing.
                onSendListener?.invoke(textOf(inputEdit))
            }
            /** 隐藏布局 */
            bottomView.hide()
            // The panel, the content area and the spacer all start hidden; show reveals the bar
            // and the keyboard callback controls the spacer.
            panelLayout.hide()
            contentLayout.hide()
            /** 文字改变监听 */
            inputEdit.setTextWatcher {
                // Runs on every text change, so the delete icon tracks whether the field is empty.
                delIcon.visibility = if (isNotEmpty(inputEdit)) View.VISIBLE else View.GONE
            }
            // Kept as a closure rather than run inline so that refresh can repeat the background
            // styling and emoji loading with the current settings.
            onLoaded = {
                /** 非 Trans 模式下设置内容布局背景 */
                if (!isTransMode) {
                    // On legacy systems or in compat mode the stroke is 2dp, white in dark mode
                    // and black otherwise; elsewhere width and colour are 0. The fill is dark grey
                    // in dark mode and white otherwise, and only the top corners are rounded. Dark
                    // mode means isDarkMode, or following the system while the system is dark,
                    // because && binds tighter than ||.
                    contentLayout.background = DrawableBuilder()
                        .strokeWidth(valueIf(isLegacySystem() || isCompatModeEnabled(), 2.dp) ?: 0)
                        .strokeColor(
                            valueIf(
                                isLegacySystem() || isCompatModeEnabled(),
                                valueIf(isDarkMode() || isFollowSystemDarkMode() && isSystemDarkMode(), Color.WHITE)
                                    ?: Color.BLACK
                            ) ?: 0
                        )
                        .solidColor(
                            valueIf(isDarkMode() || isFollowSystemDarkMode() && isSystemDarkMode(), 0xFF2F2F2F.toColor())
                                ?: Color.WHITE
                        )
                        .cornerRadius(15.dp, 15.dp, 0, 0)
                        .build()
                } else contentLayout.setBackgroundColor(Color.TRANSPARENT)
                /** 装载表情面板 */
                if (emojiList.isNotEmpty()) {
                    // With an empty emojiList the pager is never configured, and opening the panel
                    // later shows a failure toast instead.
                    emoPager.apply {
                        C(emojiList.size)
                        U(10)
                        J(10)
                        I(0)
                        F(25)
                        D(25)
                        G(false)
                        B(6)
                        // emoRowCount comes from panelMaxHeight; with the default 200dp, (200dp -
                        // 20dp) / 35dp gives 5 by integer division.
                        T(emoRowCount)
                        H(false)
                        O(true)
                        Q(10)
                        P(0)
                        M(5)
                        K(5)
                        L(5)
                        N(true)
                        // Items are bound by position p, and runCatching drops any failure, such
                        // as a position outside emojiList. A click inserts the name in square
                        // brackets, so a name smile inserts [smile].
                        E { imageView, _, p ->
                            runCatching {
                                imageView.setImageBitmap(emojiList[p].bitmap)
                                imageView.setDebounceClick { inputEdit.insertText("[" + emojiList[p].name + "]") }
                                imageView.setTooltip(emojiList[p].name)
                            }
                        }
                        R(inactiveColor())
                        S(accentColor())
                        V()
                    }
                }
            }
            /** 关闭兼容模式下的内容布局阴影 */
            if (isLegacySystem() || isCompatModeEnabled()) contentLayout.elevation = 0f
            /** Trans 模式下移除提示与导航栏布局 */
            if (isTransMode) {
                // In Trans mode the tip and navigation views are removed from the layout
                // altogether, not just hidden.
                removeChildById(R.id.wgt_input_small_tip)
                removeChildById(R.id.wgt_input_navi_view)
            }
            /** 设置系统栏与键盘监听 */
            applySystemBars {
                /** 判断是否隐藏状态栏沉浸 */
                if (isHideStatusBar) hideStatusBar()
                /** 判断是否隐藏底部 NaviBar 沉浸 */
                if (isHideNaviBar) hideNaviBar()
                /** 添加键盘高度监听 */
                onKeyboardShown { height ->
                    panelMaxHeight = height
                    // The keyboard height becomes the panel height, and the pager gets the row
                    // count again so the emoji grid fits that height.
                    if (emojiList.isNotEmpty()) emoPager.C(emojiList.size).T(emoRowCount).V()
                }
                /** 添加键盘显示状态监听 */
                onKeyboardHidden { isShown ->
                    isPanelShown = isShown
                    // While isInitializing is set, this callback leaves the spacer's visibility
                    // alone, but it still resizes the spacer to panelMaxHeight.
                    if (!isInitializing) bottomView.visibility = if (isShown) View.VISIBLE else View.GONE
                    bottomView.setLayoutHeight(panelMaxHeight)
                    if (isShown) {
                        // When the flag is true, the emoji panel is collapsed without animation
                        // before onHideCallback runs.
                        showPanel(false)
                        onHideCallback?.invoke()
                    }
                    invalidate()
                }
            }
            /** 加载表情面板 */
            onLoaded?.invoke()
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        inputEdit.hideKeyboard()
    }

    /**
     * 收起表情面板
     *
     * @param isAnim 是否开启动画
     */
    private fun showPanel(isAnim: Boolean) {
        // Sets panelLayout back to height 0. runCatching is inline, so the early return exits
        // showPanel itself, and any exception in the body is swallowed.
        runCatching {
            // If the panel is already collapsed, nothing changes, not even the emoji icon colour.
            if (panelLayout.height.isZeroHeight()) return
            /** 刷新表情按钮颜色 */
            emoIcon.setFilterColor(normalIconColor())
            // The animation starts from panelMaxHeight rather than the measured height, so with a
            // 300px keyboard it runs from 300 to 0 and clears currentHeight on end.
            currentHeight = panelMaxHeight
            // The animation runs only when isPanelShown is false, the caller asked for it, and
            // neither a legacy system nor compat mode is active; in every other case the height
            // drops straight to 0.
            if (!isPanelShown && isAnim && !(isLegacySystem() || isCompatModeEnabled())) {
                animate {
                    from(currentHeight)
                    to(0)
                    onUpdate {
                        panelLayout.setLayoutHeight(it)
                        currentHeight = it
                    }
                    onEnd {
                        panelLayout.setLayoutHeight(0)
                        currentHeight = 0
                    }
                }
            } else panelLayout.setLayoutHeight(0)
        }
    }

    /**
     * 收起表情面板 (带动画)
     */
    fun showPanelDefault() {
        showPanel(true)
    }

    /**
     * 隐藏输入布局或收起表情面板
     */
    fun togglePanel() {
        runCatching {
            if (visibility == View.GONE) return
            // A closed emoji panel with isPanelShown false runs the exit animation, a closed panel
            // with isPanelShown true calls hideView, and an open panel is collapsed with
            // animation.
            if (panelLayout.height.isZeroHeight()) {
                if (!isPanelShown) {
                    // The end action resets disabledTip before performClick; with a tip still set,
                    // the click would show the toast instead of taking the delete branch.
                    startAnim(ReaderTheme.exitAnimation(), isGone = true) {
                        inputEdit.hideKeyboard()
                        inputEdit.hint = hintText
                        disabledTip = "_0"
                        /** 移除添加的图片 */
                        if (isPictureSelected()) picIcon.performClick()
                    }
                } else hideView()
            } else showPanel(true)
        }
    }

    /**
     * 设置不可用提示
     *
     * @param tip 提示内容
     */
    fun setDisabledTip(tip: String) {
        disabledTip = tip
    }

    /**
     * 设置主控件聚焦
     *
     * @return [Boolean]
     */
    fun requestEditFocus() = inputEdit.requestFocus()

    /**
     * 布局是否添加图片
     *
     * @return [Boolean]
     */
    fun isPictureSelected() = isSelectPicture

    /**
     * 设置键盘或表情面板弹出后的回调
     *
     * @param callback 回调
     */
    fun setOnHideCallback(callback: () -> Unit) {
        onHideCallback = callback
    }

    /**
     * 设置输入监听回调
     *
     * @param maxLength 最大长度
     * @param sendListener 发送监听
     */
    fun setMaxLengthAndListener(maxLength: Int, sendListener: (content: String) -> Unit) {
        // Passing zero or a negative maxLength turns off the length check at send time.
        this.maxLength = maxLength
        onSendListener = sendListener
    }

    /**
     * 显示表情面板
     */
    private fun showEmoPanelStatic() {
        runCatching {
            if (emojiList.isNotEmpty()) {
                // isInitializing is set and cleared within this call, around the spacer change,
                // while the height animation may still be running afterwards.
                isInitializing = true
                emoIcon.setFilterColor(accentColor())
                currentHeight = 0
                // When isPanelShown is true, hideView runs first and the height is then set
                // directly without animation.
                if (isPanelShown) hideView()
                // The animation targets 100dp while panelMaxHeight is not positive, yet onEnd
                // still sets panelMaxHeight. onHideCallback runs only on this animated path.
                if (!isPanelShown && !(isLegacySystem() || isCompatModeEnabled())) {
                    animate {
                        from(0)
                        to(if (panelMaxHeight.isNotPositive()) 100.dp else panelMaxHeight)
                        onUpdate {
                            panelLayout.setLayoutHeight(it)
                            currentHeight = it
                        }
                        onEnd {
                            panelLayout.setLayoutHeight(panelMaxHeight)
                            currentHeight = panelMaxHeight
                            onHideCallback?.invoke()
                        }
                    }
                } else panelLayout.setLayoutHeight(panelMaxHeight)
                /** 隐藏底部布局 */
                bottomView.makeGone()
                isInitializing = false
            } else showFastToast("表情面板初始化失败")
        }
    }

    /**
     * 显示输入布局
     */
    fun show() {
        // Calling show again while visible does nothing, so the enter animation never replays.
        if (visibility == View.VISIBLE) return
        prepareFocus()
        makeVisible()
        startAnim(ReaderTheme.enterAnimation())
    }

    /**
     * 准备显示键盘
     */
    fun prepareFocus() {
        requestEditFocus()
        // The keyboard is requested after a delay rather than in the same frame as requestFocus.
        runDelayed {
            inputEdit.showKeyboard()
        }
    }

    /**
     * 刷新时重新加载表情面板
     */
    override fun refresh() {
        // onLoaded runs after the base refresh, rebuilding the background and emoji grid from the
        // current dark-mode and compat settings.
        super.refresh()
        onLoaded?.invoke()
    }
}
