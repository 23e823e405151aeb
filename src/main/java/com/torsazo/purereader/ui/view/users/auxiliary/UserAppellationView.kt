/*
 * Shows a row of up to four role badges for a user, with each badge switched on by one flag of the
 * assigned UserAppellation. Assigning appellation sets the visibility of every badge and divider
 * and the text of the fourth badge. The init block wraps the layout, binds the views by id and
 * gives each badge a debounced click that opens an explanatory PureDialog. The fourth badge's
 * dialog reads appellation when it is clicked, so it always shows the latest assigned value.
 */
package com.torsazo.purereader.ui.view.users.auxiliary

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.torsazo.purereader.R
import com.torsazo.purereader.ui.activity.base.TitleActivity
import com.torsazo.purereader.ui.dialog.instance.child.base.PureDialog
import com.torsazo.purereader.utils.tool.ui.factory.byId
import com.torsazo.purereader.utils.tool.ui.factory.primaryColor
import com.torsazo.purereader.utils.tool.ui.factory.setOnClickWithDebounce
import com.torsazo.purereader.utils.tool.ui.factory.themeColor
import com.torsazo.purereader.utils.tool.ui.factory.wrapSelf
import com.torsazo.purereader.utils.tool.ui.factory.wrapView
import config.CommunityNames
import entity.UserAppellation
import global.ActivityStack

/**
 * 用户称号显示组件
 */
class UserAppellationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** 传入称号实体类 */
    internal var appellation: UserAppellation = UserAppellation()
        set(value) {
            // The value is stored before the views are updated, so the tag4 dialog, which reads
            // appellation later, sees the same value the badges show.
            field = value
            // With no flag set, the whole component becomes GONE rather than INVISIBLE, so a user
            // without a role takes up no space.
            when {
                value.isFounder || value.isAdministrator ||
                        value.isVolunteer || value.isDisplayTag4 -> visibility = VISIBLE
                else -> visibility = GONE
            }
            tag1.visibility = if (value.isFounder) VISIBLE else GONE
            tag2.visibility = if (value.isAdministrator) VISIBLE else GONE
            tag3.visibility = if (value.isVolunteer) VISIBLE else GONE
            tag4.visibility = if (value.isDisplayTag4) VISIBLE else GONE
            tag4Name.visibility = if (value.isDisplayTag4) VISIBLE else GONE
            // The name text is updated even when the fourth badge is hidden.
            tag4Name.text = value.appellation
            // Each divider is shown only when the badge before it and at least one later badge are
            // both shown. For example, founder and volunteer alone give dividerTag1And2 only,
            // while admin and tag4 give dividerTag2And3 only.
            dividerTag1And2.visibility =
                if (value.isFounder && value.isAdministrator || value.isFounder && value.isVolunteer || value.isFounder && value.isDisplayTag4)
                    VISIBLE else GONE
            dividerTag2And3.visibility =
                if (value.isAdministrator && value.isVolunteer || value.isAdministrator && value.isDisplayTag4)
                    VISIBLE else GONE
            dividerTag3And4.visibility =
                if (value.isVolunteer && value.isDisplayTag4)
                    VISIBLE else GONE
        }

    /** 填充控件 */
    private lateinit var tag1 : View
    private lateinit var tag2 : View
    private lateinit var tag3 : View
    private lateinit var tag4 : View
    private lateinit var tag4Name : TextView
    private lateinit var dividerTag1And2 : View
    private lateinit var dividerTag2And3 : View
    private lateinit var dividerTag3And4 : View

    /**
     * The appellation initializer stores its default value directly in the field without running
     * the setter, so these lateinit views are never read before they are bound here.
     */
    init {
        // The layout is wrapped before any byId lookup below.
        wrapView(R.layout.wgt_appellation)
        tag1 = byId(R.id.wgt_apl_tag1)
        tag2 = byId(R.id.wgt_apl_tag2)
        tag3 = byId(R.id.wgt_apl_tag3)
        tag4 = byId(R.id.wgt_apl_tag4)
        // This throws ClassCastException if the view with this id is not a TextView.
        tag4Name = byId(R.id.wgt_apl_tag4_name) as TextView
        dividerTag1And2 = byId(R.id.wgt_apl_tag1_2_fgf)
        dividerTag2And3 = byId(R.id.wgt_apl_tag2_3_fgf)
        dividerTag3And4 = byId(R.id.wgt_apl_tag3_4_fgf)
        // The dialog prefers this view's own context when it is a TitleActivity and otherwise uses
        // the top of ActivityStack. If that is null, nothing is shown.
        tag1.setOnClickWithDebounce {
            /** 优先使用当前所在的 [TitleActivity] */
            val dialogContext =
                if (this@UserAppellationView.context is TitleActivity) this@UserAppellationView.context else ActivityStack.topActivity()
            if (dialogContext != null) {
                // If the top activity is not a TitleActivity, the click throws
                // IllegalStateException instead of showing the dialog.
                check(dialogContext is TitleActivity) { "PureDialog must show on TitleActivity" }
                PureDialog(dialogContext as Activity).apply {
                    title("头衔说明")
                    content("<strong>负责人</strong>\n<font color='${themeColor()}'>负责人是${CommunityNames.getAppName()}的产品开发、管理中的核心团队成员，拥有最高权限。</font>")
                    positiveButton()
                    hideNegativeButton()
                    hideNeutralButton()
                    disableCancel()
                    build()
                }
            }
        }
        // This uses the same context resolution as tag1, and only the dialog content differs.
        tag2.setOnClickWithDebounce {
            /** 优先使用当前所在的 [TitleActivity] */
            val dialogContext =
                if (this@UserAppellationView.context is TitleActivity) this@UserAppellationView.context else ActivityStack.topActivity()
            if (dialogContext != null) {
                check(dialogContext is TitleActivity) { "PureDialog must show on TitleActivity" }
                PureDialog(dialogContext as Activity).apply {
                    title("头衔说明")
                    content("<strong>管理员</strong>\n<font color='${themeColor()}'>管理员是在${CommunityNames.getAppName()}社区中最重要的角色，他们负责产品维护和社区互动，拥有管理社区和设置风纪委等权限。</font>")
                    positiveButton()
                    hideNegativeButton()
                    hideNeutralButton()
                    disableCancel()
                    build()
                }
            }
        }
        // This uses the same context resolution as tag1, and only the dialog content differs.
        tag3.setOnClickWithDebounce {
            /** 优先使用当前所在的 [TitleActivity] */
            val dialogContext =
                if (this@UserAppellationView.context is TitleActivity) this@UserAppellationView.context else ActivityStack.topActivity()
            if (dialogContext != null) {
                check(dialogContext is TitleActivity) { "PureDialog must show on TitleActivity" }
                PureDialog(dialogContext as Activity).apply {
                    title("头衔说明")
                    content("<strong>风纪委</strong>\n<font color='${themeColor()}'>风纪委是在${CommunityNames.getAppName()}社区中管理和维护秩序的重要角色，风纪委可自行申请，也可被管理员授予，且有长期和定期轮换。</font>")
                    positiveButton()
                    hideNegativeButton()
                    hideNeutralButton()
                    disableCancel()
                    build()
                }
            }
        }
        // This uses the same context resolution as tag1.
        tag4.setOnClickWithDebounce {
            /** 优先使用当前所在的 [TitleActivity] */
            val dialogContext =
                if (this@UserAppellationView.context is TitleActivity) this@UserAppellationView.context else ActivityStack.topActivity()
            if (dialogContext != null) {
                check(dialogContext is TitleActivity) { "PureDialog must show on TitleActivity" }
                PureDialog(dialogContext as Activity).apply {
                    title("头衔说明")
                    // The appellation name is read when the badge is clicked and is prefixed by
                    // text in primaryColor rather than themeColor.
                    content("<strong>认证达人</strong>\n<font color='${primaryColor()}'>官方认证 </font><font color='#FE6A00'>${appellation.appellation}</font>\n<font color='${themeColor()}'>认证达人是在${CommunityNames.getAppName()}社区中活跃的贡献用户，达人称号可以自行申请，也可被管理员赋予。</font>")
                    positiveButton()
                    hideNegativeButton()
                    hideNeutralButton()
                    disableCancel()
                    build()
                }
            }
        }
        // Clicking the name text forwards to tag4's listener, so both views open the same dialog.
        tag4Name.setOnClickWithDebounce { tag4.performClick() }
        // wrapSelf runs last, after every view is bound and every listener is attached.
        wrapSelf()
    }
}
