/*
 * Runs a two-tab wish list screen where a tab strip and a pager each show one page fragment, and
 * an add menu opens a wish editor dialog. setUpViews wires all of this after a login check.
 * submitWish builds the editor, using parseTags and createTagView to turn tag ids into chip views,
 * and postWish sends the finished form, reloading both pages on success. The editor keeps its
 * chosen tags as child views of a LinearLayout, each holding its tag id as the view tag, and the
 * submit handler rebuilds the "|"-joined id string from those children.
 */
package com.torsazo.purereader.fragment.lite

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.reader.AccountManager
import app.reader.AppConfig
import app.reader.AppSettings
import app.reader.AppSettings2
import app.reader.GradientBuilder
import androidx.fragment.app.FragmentPagerAdapter
import app.reader.TabEntity
import app.reader.TaskRunner
import app.reader.TextUtils2
import app.reader.UpdateSettings
import app.reader.UserWishListBean
import app.reader.WishListTagBean
import app.reader.WishPageFragment
import app.reader.ToastHelper
import app.reader.showDialog
import app.reader.showMenuView
import app.reader.ValueUtils
import app.reader.openBrowser
import app.reader.launchFromFragment
import app.reader.errorMessage
import app.reader.dpToPx
import app.reader.textString
import app.reader.textNoSpacingString
import app.reader.isTrimmedTextEmpty
import app.reader.setOnLongClick
import app.reader.setTextAndSelectEnd
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.torsazo.purereader.R
import com.torsazo.purereader.fragment.base.TitleFragment

class WishListFragment : TitleFragment() {
    /**
     * Pager item for index 0, created with type 0 in setUpViews. It is set only after the login
     * check passes, so reloadPages needs setUpViews to have got that far first.
     */
    private lateinit var page1: WishPageFragment

    private lateinit var page2: WishPageFragment

    override fun loadData() {
        setTitleResource(R.layout.fragment_wish_list)
    }

    override fun dismissTitle() {
        super.dismissTitle()
        AccountManager.getMainActivityUser()
    }

    override fun setUpViews() {
        // Stored before the login check, so getInstance returns this fragment even when setUpViews
        // returns early.
        Companion.instance = this
        disableMultiWindow()
        showMessage("心愿单")
        // When ensureLoggedIn returns false nothing below runs: no action button, tabs, pager or
        // welcome dialog, and page1 and page2 stay unset.
        if (!AccountManager.ensureLoggedIn(this.requireTitleActivity()))
            return
        // The action button opens a right-aligned menu anchored to itself, with three items: write
        // a wish, help, and the community rules page.
        this.requireTitleActivity().setActionButton(R.drawable.ic_ab_add_fill, 5) { anchorView ->
            this@WishListFragment.showMenuView {
                alignRight()
                setAnchorView(anchorView)
                addClickableItem("写心愿") {
                    // While the first-use flag is set, the agreement dialog stands between the
                    // menu item and the editor. Only the positive button clears the flag and opens
                    // the editor, so if the user declines, the dialog appears again on the next
                    // tap.
                    if (AppSettings.isFirstUseWishList())
                        this@WishListFragment.showDialog {
                            setTitle("注意")
                            setMessage("在您使用心愿单之前，请仔细阅读本应用的《用户协议》、《隐私政策》以及《${AppConfig.getAppName()}社区管理规范》，您需要同意相关约束性条款后，方可继续使用此功能。严禁在心愿单中发布广告、营销性质以及违反国家法律法规、危害公共安全的信息，一经发现将对涉事帐号进行封号处理，行为严重者以及违反国家法律法规行为，我们将收集相关用户信息积极配合警方进行调查。网络并非法外之地，请遵守互联网法律法规，点击“同意并继续”代表您已经认真阅读并同意且遵守相关协议，若您不同意此协议，可立即返回并退出。")
                            setPositiveButton("同意并继续") {
                                cancel()
                                AppSettings.setFirstUseWishList(false)
                                submitWish(false, null)
                            }
                            setNegativeText("不同意")
                            setBlurEnabled()
                            setGravityBottom()
                            setHorizontalLayout()
                            setCancelOnBackOnly()
                        }
                    else submitWish(false, null)
                }
                addClickableItem("使用帮助与规定") { openHelp() }
                addClickableItem(AppConfig.getAppName() + "社区管理规范") { openBrowser(this@WishListFragment.requireTitleActivity(), "", "https://www.reader.example/help/commNorms") }
            }
        }
        // Set while a tab tap drives the pager, so that onPageSelected, which ViewPager can call
        // from inside setCurrentItem, does not push the position back to the tab layout. A swipe
        // leaves it false, so the tab strip follows the pager.
        var switching = false
        val tabLayout = findView<CommonTabLayout>(R.id.wish_tab_layout)
        val viewPager = findView<ViewPager>(R.id.wish_pager)
        tabLayout.setIndicatorColor(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()))
        tabLayout.setTextSelectColor(TextUtils2.parseColor(AppSettings2.getThemeStyleColor()))
        val titleList = arrayListOf<CustomTabEntity>()
        titleList.add(TabEntity("我发布的"))
        titleList.add(TabEntity("心愿广场"))
        page1 = WishPageFragment().apply { setType(0) }
        page2 = WishPageFragment().apply { setType(1) }
        tabLayout.setTabData(titleList)
        // The limit equals the tab count (2), so both pages stay alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(titleList.size)
        viewPager.setAdapter(object : FragmentPagerAdapter(this.requireTitleActivity().supportFragmentManager, 1) {
            override fun getCount(): Int = titleList.size

            // The adapter reports 2 items, so index 1 is the only index that maps to page2.
            override fun getItem(index: Int): Fragment = if (index != 0) page2 else page1
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (!switching) tabLayout.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switching = true
                viewPager.setCurrentItem(position)
                switching = false
            }

            override fun onTabReselect(position: Int) {
            }
        })
    // On first entry the welcome dialog appears 500 ms later and cannot be cancelled. Only "开始使用"
    // clears the flag; "了解详情" opens help but leaves the flag set, so the dialog returns on the
    // next entry.
    if (AppSettings.isFirstInWishList())
        ValueUtils.postDelayed(500L) {
            this@WishListFragment.showDialog {
                setTitle("欢迎使用心愿单")
                setMessage("在心愿单，你可以发布对${AppConfig.getAppName()}未来希望加入什么功能以及目前遇到的 BUG 为由的心愿，你的心愿发布后，会有相关客服和工作人员进行查看以及处理，心愿有三种状态\n1.已提愿：你发布了心愿\n2.已归档：工作人员归档了你的心愿，将在日后实现或修复相关功能\n3.已完成：你的心愿已被完成，更新应用版本后即可实现你发布的心愿\n更多使用帮助和规定请点击“了解详情”，你还可以在心愿广场和大家分享心愿，了解后，立即开始使用吧！")
                setPositiveButton("了解详情") {
                    cancel()
                    openHelp()
                }
                setNegativeButton("开始使用") {
                    cancel()
                    AppSettings.setFirstInWishList(false)
                }
                setBlurEnabled()
                setGravityBottom()
                setHorizontalLayout()
                disableCancel()
            }
        }
    }
    /**
     * Both the help menu item and the welcome dialog use this to open the help page with a title.
     */
    private fun openHelp() {
        openBrowser(this.requireTitleActivity(), "使用帮助与规定", "https://www.reader.example/help/main/wish")
    }

    /**
     * postWish calls this after a successful post with showReminder, so both tabs show the new or
     * edited wish.
     */
    private fun reloadPages() {
        page1.reload()
        page2.reload()
    }

    /**
     * Builds the editor dialog. With isEdit and a non-null bean, the content and tags are
     * prefilled; with isEdit and a null bean, the editor opens empty. The title falls back to
     * "写心愿" when ValueUtils.pick yields null.
     */
    fun submitWish(isEdit: Boolean, wishListBean: UserWishListBean?) {
        showDialog {
            setCustomView(R.layout.dialog_wish_edit)
            val fragment = this@WishListFragment
            val titleTextView = this.rootView.requireViewById<TextView>(R.id.dialog_wish_title)
            titleTextView.setText(ValueUtils.pick(isEdit, "编辑心愿") ?: "写心愿")
            val tagContainer = this.rootView.requireViewById<LinearLayout>(R.id.dialog_wish_tags)
            val contentEditText = this.rootView.requireViewById<EditText>(R.id.dialog_wish_content)
            if (isEdit)
                if (wishListBean != null) {
                    contentEditText.setTextAndSelectEnd(wishListBean.getWishContent())
                    // Ids in the stored string that are missing from UpdateSettings.wishListTags
                    // are dropped, so an edited wish shows only the tags the app currently knows.
                    val tagBeanArrayList = fragment.parseTags(wishListBean.getTags())
                    if (!tagBeanArrayList.isEmpty()) for (wishListTagBean in tagBeanArrayList) tagContainer.addView(
                        fragment.createTagView(
                            tagContainer,
                            wishListTagBean.getId(),
                            wishListTagBean.getName(),
                            TextUtils2.parseColor(wishListTagBean.getColor())
                        )
                    )
                }
            // Lists every known tag in a menu. An empty tag list shows a warning instead, because
            // there is nothing to choose.
            setViewClickListener(R.id.dialog_wish_add) { addButton ->
                if (!UpdateSettings.wishListTags.isEmpty()) {
                    this@WishListFragment.showMenuView {
                        setAnchorView(addButton)
                        for (updateItem in UpdateSettings.wishListTags) addClickableItem(updateItem.getName()) {
                            // A tag is refused if any chip's view tag equals its id. New chips are
                            // added only while childCount is at most 4, so with 5 chips present
                            // the sixth attempt shows the limit alert.
                            var canAdd = true
                            for (childView in (0 until tagContainer.childCount).map { tagContainer.getChildAt(it) }) if (childView.tag == updateItem.getId()) canAdd =
                                false
                            if (canAdd) {
                                if (tagContainer.childCount <= 4) tagContainer.addView(
                                    createTagView(
                                        tagContainer,
                                        updateItem.getId(),
                                        updateItem.getName(),
                                        TextUtils2.parseColor(
                                            updateItem.getColor()
                                        )
                                    )
                                )
                                else ToastHelper.showAlert("最多添加5个标签")
                            } else ToastHelper.showAlert("这个标签已经添加过了")
                        }
                    }
                } else ToastHelper.showWarning("加载失败，请重新启动应用")
            }
            setViewClickAction(R.id.dialog_wish_submit) {
                // Checks run in this order: at least one tag, no more than 5 tags, non-blank
                // content, at least 10 characters of textNoSpacingString, no "凑" in it, and at
                // most 300 characters of the full textString. Only the first failing check is
                // reported.
                if (tagContainer.childCount <= 0) ToastHelper.showAlertLong(
                    "请至少添加一个标签，点击左侧加号添加"
                )
                else if (tagContainer.getChildCount() > 5) ToastHelper.showAlert("最多添加5个标签")
                else if (contentEditText.isTrimmedTextEmpty()) ToastHelper.showAlert("请输入心愿内容")
                else if (contentEditText.textNoSpacingString.length < 10) ToastHelper.showAlert(
                    "心愿内容不能少于10个字"
                ) else if (contentEditText.textNoSpacingString.contains("凑")) ToastHelper.showAlert(
                    "不可以凑字数"
                ) else if (contentEditText.textString.length > 300) ToastHelper.showAlert(
                    "心愿内容不能大于300字"
                )
                else {
                    // Tag ids are joined with "|"; the trailing separator is cut off before posting
                    var tags = ""
                    for (childView in (0 until tagContainer.childCount).map { tagContainer.getChildAt(it) }) tags =
                        tags + TextUtils2.toStringOf(childView.tag) + "|"
                    // For chips with ids 3 and 7, tags becomes "3|7|" and is sent as "3|7". The
                    // tag check above guarantees at least one chip, so the cut never runs on an
                    // empty string. A new wish sends fid -1, and the dialog closes only when
                    // postWish reports true.
                    postWish(
                        true, wishListBean?.getFid() ?: -1,
                        ValueUtils.pick(isEdit, 2) ?: 6,
                        tags.substring(0, tags.length - 1),
                        contentEditText.textString
                    ) { dismiss -> if (dismiss) cancel() }
                }
            }
            setViewClickAction(R.id.dialog_wish_cancel_button) { cancel() }
            setGravityBottom()
            setHorizontalLayout()
            setCancelOnBackOnly()
            // Runs right after the dialog is shown.
            setShownCallback {
                contentEditText.requestFocus()
            }
        }
    }

    /**
     * Sends the form to user/user_wish with account info and the type, fid, tags and content
     * parameters. showReminder turns on enableReminder for the request and also decides whether
     * success reloads the pages and shows a toast. closeDialogCallback is called exactly once from
     * whichever callback fires.
     */
    fun postWish(showReminder: Boolean, id: Int, type: Int, tagString: String, content: String, closeDialogCallback: (dismiss: Boolean) -> Unit) {
        launchFromFragment {
            if (showReminder) this.enableReminder()
            setRequestPath("user", "user_wish")
            setIncludeAccountInfo()
            setExtraParams(
                "type" to type,
                "fid" to id,
                "tags" to tagString,
                "content" to content
            )
            // A code equal to getSuccessStatus is handled as success: the dialog closes, and with
            // showReminder both pages reload and the user refreshes after 250 ms. Any other code
            // shows the message and keeps the dialog open.
            setSuccessCallback { initialData ->
                if (this.parseCode(initialData) == this.successStatus)
                    if (showReminder) {
                        reloadPages()
                        ValueUtils.postDelayed(250L) { AccountManager.getMainActivityUser() }
                        ToastHelper.showInfo(this.parseMessage(initialData))
                        closeDialogCallback(true)
                    } else closeDialogCallback(true)
                else {
                    ToastHelper.showInfo(this.parseMessage(initialData))
                    closeDialogCallback(false)
                }
            }
            // Failure keeps the dialog open with the typed content intact, so the user can
            // resubmit.
            setFailureCallback { _, errorMsg ->
                ToastHelper.showAlert(errorMsg)
                closeDialogCallback(false)
            }
            // Like a failure, a message callback shows a warning and leaves the dialog open.
            setMessageCallback { errorMsg ->
                ToastHelper.showWarning(errorMessage(errorMsg))
                closeDialogCallback(false)
            }
        }
    }


    /**
     * The loop inside TaskRunner.run adds matches to the list that this method returns. Output
     * order follows the order of ids in text, a repeated id gives a repeated bean, and empty text
     * splits to a single empty string that matches no tag.
     */
    fun parseTags(text: String): java.util.ArrayList<WishListTagBean> {
        val wishListTagBeans = java.util.ArrayList<WishListTagBean>()
        TaskRunner.run {
            val tagsBean = text.split("|", limit = 0)
            // Ids are compared as strings, because each known tag's numeric id is converted with
            // toStringOf before being matched against the split pieces.
            for (tagId in tagsBean) for (updateItem in UpdateSettings.wishListTags) if (TextUtils2.toStringOf(updateItem.getId()) == tagId) wishListTagBeans.add(
                updateItem
            )
        }
        return wishListTagBeans
    }

    /**
     * Builds one tag chip: bold 12sp single-line text, ellipsized at the end, in the tag color, on
     * a rounded background of the same color at 0.2 alpha, with a 5dp end margin. The id stored as
     * the view tag is what the duplicate check compares and what the submit handler joins.
     */
    fun createTagView(layout: LinearLayout?, id: Int, name: String, color: Int): TextView {
        val textView: TextView = TextView(this.requireTitleActivity())
        // -2 is the platform WRAP_CONTENT value, so the chip sizes to its text in both directions.
        val layoutParams = LinearLayout.LayoutParams(-2, -2)
        layoutParams.setMarginEnd(dpToPx(5))
        textView.setLayoutParams(layoutParams)
        textView.setTextSize(12.0f)
        textView.setText(name)
        textView.setSingleLine(true)
        textView.setEllipsize(TextUtils.TruncateAt.END)
        textView.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        textView.setTextColor(color)
        val builder: GradientBuilder = GradientBuilder()
        builder.reset()
        builder.setSolidColor(TextUtils2.withAlpha(color, 0.2f))
        builder.setRadius(dpToPx(50 / 2))
        textView.setBackground(builder.build())
        textView.setPadding(
            dpToPx(5), dpToPx(3),
            dpToPx(5), dpToPx(3)
        )
        textView.setTag(id)
        // A chip with id -1 gets no long-press removal and does not trigger the tip. Any other
        // chip is removed from the container on long press, which also drops its id from the next
        // submit. The tip shows once, on the first removable chip created, including chips
        // prefilled in edit mode.
        if (id != -1) {
            textView.setOnLongClick {
                layout?.removeView(it)
                layout?.requestLayout()
                layout?.invalidate()
                true
            }
            if (AppSettings.isFirstTipWishListTag()) {
                AppSettings.setFirstTipWishListTag(false)
                ToastHelper.showSuccessLong("长按添加的标签可以删除")
            }
        }
        return textView
    }

    companion object {
        /**
         * Set in setUpViews; getInstance returns null until a WishListFragment has run setUpViews.
         */
        private var instance: WishListFragment? = null
        fun getInstance(): WishListFragment? {
            return instance
        }
    }
}
