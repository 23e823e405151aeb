/*
 * Builds a rounded popup menu of text rows on BasePopupWindow, styled either as a flat 2dp outline
 * or as a shadowed card. onCreateContentView fills the lateinit views kRoot, contentLayout and
 * scrollView, so the add and show methods need it to have run first. Each add call appends a
 * TextView made by createItemView; every row after the first gets a 3dp top margin. Clickable rows
 * close the menu before running the caller's action. showPopup places the menu at a fixed offset
 * or beside an anchor, or in dialog mode hands kRoot to a PureDialog, whose handle dismissPopup
 * also cancels.
 */
package com.torsazo.purereader.ui.dialog.instance.child

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.AppContext
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.activity.base.BaseActivity
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.dialog.instance.child.base.PureDialog
import com.torsazo.purereader.ui.view.component.nested.PureScrollView
import com.torsazo.purereader.utils.tool.operate.factory.colorInt
import com.torsazo.purereader.utils.tool.operate.factory.ifTrue
import com.torsazo.purereader.utils.tool.operate.factory.isAboveZero
import com.torsazo.purereader.utils.tool.operate.factory.isAfterVersion
import com.torsazo.purereader.utils.tool.operate.factory.isFlatUiDevice
import com.torsazo.purereader.utils.tool.operate.factory.isSystemDarkMode
import com.torsazo.purereader.utils.tool.operate.factory.safeF
import com.torsazo.purereader.utils.tool.operate.factory.safeI
import com.torsazo.purereader.utils.tool.operate.factory.withAlpha
import com.torsazo.purereader.utils.tool.ui.factory.animatePress
import com.torsazo.purereader.utils.tool.ui.factory.child
import com.torsazo.purereader.utils.tool.ui.factory.childAs
import com.torsazo.purereader.utils.tool.ui.factory.dp
import com.torsazo.purereader.utils.tool.ui.factory.screenHeight
import com.torsazo.purereader.utils.tool.ui.factory.setOnClick
import com.torsazo.purereader.utils.tool.ui.factory.setRichText
import com.torsazo.purereader.utils.tool.ui.factory.themeAccentColor
import com.torsazo.purereader.utils.tool.ui.factory.themeTextColor
import com.torsazo.purereader.utils.tool.ui.factory.updateMarginBottom
import com.torsazo.purereader.utils.tool.ui.factory.updateMarginLeft
import com.torsazo.purereader.utils.tool.ui.factory.updateMarginRight
import com.torsazo.purereader.utils.tool.ui.factory.updateMarginTop
import com.torsazo.purereader.utils.tool.ui.helper.ColorHelper
import com.torsazo.yukireflection.finder.members.b_2
import config.AppConfig
import drawable.GradientBuilder
import e.a_2
import menu.MenuMode
import popup.ConfigHolder
import razerdp.basepopup.BasePopupSDK
import razerdp.basepopup.BasePopupWindow
import kotlin.math.abs

class MenuPopDialog(private val context: Context) : BasePopupWindow(context) {

    /**
     * Outer frame of the menu: showPopup pads it when it nears screen height, and showAsDialog
     * hands it to PureDialog as the custom view.
     */
    private lateinit var kRoot: FrameLayout
    private lateinit var contentLayout: LinearLayout
    private lateinit var scrollView: PureScrollView
    /**
     * Used both as the target of the press animation and as the position anchor when no offset
     * pair is set.
     */
    private var anchorView: View? = null
    /**
     * Set only by showAsDialog, so it stays null when the menu is shown as a popup window.
     */
    private var hostDialog: PureDialog? = null
    private var animateAnchor = true

    // 偏移量属性
    private var offsetX: Int = -1
    /**
     * -1 marks an unset offset: showPopup uses showAt only when both values differ from -1, so a
     * pair such as (120, -1) falls back to the anchor.
     */
    private var offsetY: Int = -1

    init {
        val finder = b_2(BasePopupSDK::class.java)
        finder.u(AppContext.get())
        finder.o().e().b().f(ConfigHolder.current())
        // ifTrue(0) gives 0 when flat UI is on and otherwise null, so the elvis falls back to
        // black at 0.5 alpha as the backdrop colour.
        setBackgroundColor((isFlatUiDevice() || AppConfig.isFlatUiEnabled()).ifTrue(0) ?: Color.BLACK.withAlpha(0.5F))
        setClipChildren(true)
    }

    /** 禁用锚点动画 */
    fun disableAnchorAnimation() {
        animateAnchor = false
    }

    /** 设置锚点视图 */
    fun setAnchorView(anchor: View) {
        anchorView = anchor
    }

    /** 设置偏移量 */
    fun setOffset(x: Int, y: Int) {
        offsetX = x
        offsetY = y
    }

    /** 将列表右对齐 */
    fun alignEnd() {
        setPopupGravity(Gravity.END)
    }

    /** 关闭对话框 */
    fun dismissPopup() {
        // The hosting dialog is cancelled first when the menu was shown in dialog mode; a failure
        // thrown by dismiss is swallowed by runCatching.
        hostDialog?.cancel()
        runCatching { dismiss() }
    }

    override fun onCreateContentView(): View? {
        val contentView = createPopupById(R.layout.menu_float)
        val menuRoot = contentView.child(R.id.menu_float_root)
        // Flat UI is on when the device reports it or the config enables it; the init block and
        // both animation methods repeat this same test.
        val isFlatUi = isFlatUiDevice() || AppConfig.isFlatUiEnabled()

        // 处理阴影
        if (isFlatUi) menuRoot.elevation = 0F

        // 创建渐变背景
        val gradientBuilder = GradientBuilder().rectangle().apply {
            if (isFlatUi) {
                strokeWidth(2.dp)
                // Dark mode counts when it is forced on, or when it follows the system and the
                // system is dark; then the stroke is white on a black fill, otherwise black on
                // white.
                strokeColor((AppConfig.isDarkModeAlways() || (AppConfig.isDarkModeFollowSystem() && isSystemDarkMode())).ifTrue(Color.WHITE) ?: Color.BLACK)
                solidColor((AppConfig.isDarkModeAlways() || (AppConfig.isDarkModeFollowSystem() && isSystemDarkMode())).ifTrue(Color.BLACK) ?: Color.WHITE)
            } else {
                // Without flat UI the card keeps its elevation shadow and takes the helper's
                // background colour.
                solidColor(ColorHelper.backgroundColor())
            }
        }

        menuRoot.background = gradientBuilder.cornerRadius(15.dp).build()
        // 在 Android 9.0 (P) 及以上设置投影色
        if (!isFlatUi && isAfterVersion(Build.VERSION_CODES.P)) menuRoot.setOutlineAmbientShadowColor(4291611852L.colorInt)
        if (!isFlatUi && isAfterVersion(Build.VERSION_CODES.P)) menuRoot.setOutlineSpotShadowColor(4286019447L.colorInt)
        // 分配变量
        kRoot = contentView.childAs<FrameLayout>(R.id.menu_float_kroot)
        contentLayout = contentView.childAs<LinearLayout>(R.id.menu_float_lin)
        scrollView = contentView.childAs<PureScrollView>(R.id.menu_float_scroll)

        return contentView
    }

    override fun onCreateDismissAnimation(): AlphaAnimation {
        val animation = AlphaAnimation(1.0F, 0.0F)
        // Fades out over 150 ms, or at once in flat UI.
        animation.duration = if (isFlatUiDevice() || AppConfig.isFlatUiEnabled()) 0L else 150L
        return animation
    }

    override fun onCreateShowAnimation(): Animation? {
        // In flat UI the menu appears with a zero-length animation; otherwise the library's
        // default show animation is kept.
        if (isFlatUiDevice() || AppConfig.isFlatUiEnabled()) {
            val animation = AlphaAnimation(1.0F, 0.0F)
            animation.duration = 0L
            return animation
        }
        return super.onCreateShowAnimation()
    }

    /** 创建正常背景 */
    fun createNormalBackground(): Drawable = GradientBuilder().rectangle()
        .ripple()
        .rippleColor(4289374890L.colorInt)
        .cornerRadius(15.dp)
        .build()

    /** 创建激活背景 */
    fun createActiveBackground(): Drawable = GradientBuilder().rectangle()
        .ripple()
        .rippleColor(4289374890L.colorInt)
        .solidColor(themeAccentColor().withAlpha(0.2F))
        .cornerRadius(15.dp)
        .build()

    /** 创建 TextView */
    fun createItemView(text: String, isBadge: Boolean, textColor: Int, isActive: Boolean): TextView {
        // Badge text is parsed by setRichText and plain text is set as is; every row is
        // single-line and ends with an ellipsis when too long.
        return TextView(context).apply {
            if (isBadge) setRichText(text) else setText(text)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row fills the menu's width and
            // wraps its height.
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            textSize = 16.0f
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(textColor)
            background = if (isActive) createActiveBackground() else createNormalBackground()
            // 如果是激活状态，添加一个自定义标签并显示右侧图标
            if (isActive) {
                // scrollToActiveItem finds this tag with findViewWithTag, so it uses only the
                // first row carrying it when several rows are active.
                tag = "active"
                // The check icon is tinted with the accent colour, sized to 15dp square and drawn
                // at the end side; if the drawable is null, the row simply has no icon.
                val checkDrawable = a_2.b(context, R.mipmap.checking)
                checkDrawable?.setColorFilter(themeAccentColor(), PorterDuff.Mode.SRC_ATOP)
                checkDrawable?.setBounds(0, 0, 15.dp, 15.dp)
                setCompoundDrawables(null, null, checkDrawable, null)
            }
            setPadding(17.dp, 16.dp, 17.dp, 16.dp)
        }
    }

    /** 添加菜单项监听 */
    fun addItem(text: String, onClick: () -> Unit) {
        val view = createItemView(text, isBadge = false, themeTextColor(), isActive = false)
        if (contentLayout.childCount.isAboveZero) view.updateMarginTop(3.dp)
        // The menu is dismissed before the action runs, so the action always starts with this menu
        // already closed.
        view.setOnClick {
            dismissPopup()
            onClick()
        }
        contentLayout.addView(view)
    }

    /** 添加彩色菜单项监听 */
    fun addItemWithColor(text: String, textColor: Int, onClick: () -> Unit) {
        val view = createItemView(text, isBadge = false, textColor, isActive = false)
        if (contentLayout.childCount.isAboveZero) view.updateMarginTop(3.dp)
        view.setOnClick {
            dismissPopup()
            onClick()
        }
        contentLayout.addView(view)
    }

    /** 添加激活项监听 */
    fun addActiveItem(text: String, isActive: Boolean, onClick: () -> Unit) {
        // An active row gets the accent text colour, the tinted background, the tag and the check
        // icon; an inactive one looks like a plain item.
        val textColor = if (isActive) themeAccentColor() else themeTextColor()
        val view = createItemView(text, isBadge = false, textColor, isActive)
        if (contentLayout.childCount.isAboveZero) view.updateMarginTop(3.dp)
        view.setOnClick {
            dismissPopup()
            onClick()
        }
        contentLayout.addView(view)
    }

    /** 添加危险项监听 */
    fun addDangerItem(text: String, onClick: () -> Unit) {
        // Danger and delete rows differ from plain items only in their fixed text colour.
        val view = createItemView(text, isBadge = false, 4294930499L.colorInt, isActive = false)
        if (contentLayout.childCount.isAboveZero) view.updateMarginTop(3.dp)
        view.setOnClick {
            dismissPopup()
            onClick()
        }
        contentLayout.addView(view)
    }

    /** 添加删除项监听 */
    fun addDeleteItem(text: String, onClick: () -> Unit) {
        val view = createItemView(text, isBadge = false, 4294928734L.colorInt, isActive = false)
        if (contentLayout.childCount.isAboveZero) view.updateMarginTop(3.dp)
        view.setOnClick {
            dismissPopup()
            onClick()
        }
        contentLayout.addView(view)
    }

    /** 添加信息文本 */
    fun addInfoText(text: String) {
        // The row builder is reused, then made multi-line at 15sp with 6dp extra line spacing and
        // a 200dp max width; no click handler is set, so tapping it leaves the menu open.
        val view = createItemView(text, isBadge = false, themeTextColor(), isActive = false)
        if (contentLayout.childCount.isAboveZero) view.updateMarginTop(3.dp)
        view.apply {
            setSingleLine(false)
            textSize = 15.0f
            setLineSpacing(6.dp.safeF, 1.0f)
            maxWidth = 200.dp
        }
        contentLayout.addView(view)
    }

    /** 滚动到激活项处理 */
    fun scrollToActiveItem() {
        runCatching {
            // 查找子项
            val activeView = contentLayout.findViewWithTag<TextView>("active")
            // The scroll is posted so it runs after layout, when heights and y positions are
            // measured; with no active row nothing happens.
            if (activeView != null) scrollView.post {
                runCatching {
                    // 激活项靠近底部时直接滚动到底部
                    val scrollToBottom = abs(contentLayout.height - activeView.y.safeI - activeView.height) <= activeView.height * 2
                    if (scrollToBottom)
                        scrollView.fullScroll(View.FOCUS_DOWN)
                    else
                        scrollView.scrollTo(0, activeView.y.safeI - 50.dp)
                }
            }
        }
    }

    /** 显示悬浮窗 */
    fun showPopup() {
        // 为锚点视图执行动画
        if (animateAnchor) anchorView?.animatePress()
        // If there is no offset pair and no anchor, nothing is shown, but the padding step below
        // still runs.
        if (offsetX != -1 && offsetY != -1) showAt(offsetX, offsetY)
        else anchorView?.let { showAnchored(it) }
        // 调整边距
        runCatching {
            // Posted so the height is known; a menu within 30dp of the screen height gets 30dp top
            // and bottom padding.
            kRoot.post {
                kRoot.apply {
                    // 如果高度接近屏幕高度则调整上下边距
                    if (height >= screenHeight() - 30.dp)
                        setPadding(0, 30.dp, 0, 30.dp)
                }
            }
        }
    }

    fun showAt(x: Int, y: Int) {
        // Nothing is shown unless the context is a BaseActivity; in dialog mode the scroll to the
        // active row is not done.
        if (context !is BaseActivity) return
        if (!MenuMode.isDialogMode()) {
            showPopupWindow(x, y)
            // 滚动到激活项
            scrollToActiveItem()
        } else showAsDialog()
    }

    fun showAnchored(anchor: View) {
        if (context !is BaseActivity) return
        if (!MenuMode.isDialogMode()) {
            showPopupWindow(anchor)
            // 滚动到激活项
            scrollToActiveItem()
        } else showAsDialog()
    }

    /** 作为对话框显示 */
    fun showAsDialog() {
        // error throws an IllegalStateException when the context is not a TitleActivity.
        val titleActivity = context as? TitleActivity ?: error("PureDialog must show on TitleActivity")
        PureDialog(titleActivity).apply {
            initStyle()
            // The card's margins, padding, background and elevation are reset, with a 15dp bottom
            // margin kept, so the dialog's own frame is what shows around the rows.
            setCustomView(kRoot)
            findCustomView(R.id.menu_float_root).apply {
                updateMarginLeft(0)
                updateMarginRight(0)
                updateMarginTop(0)
                updateMarginBottom(15.dp)
                setPadding(0, 0, 0, 0)
                setBackgroundColor(Color.TRANSPARENT)
                elevation = 0F
            }
            applyStyle()
            prepare()
            // The dialog returned by showNow is kept so dismissPopup can cancel it when a row is
            // clicked.
            hostDialog = showNow()
        }
    }
}
