package com.torsazo.purereader.fragment.account

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torsazo.purereader.R
import com.torsazo.purereader.activity.base.TitleFragmentActivity
import com.torsazo.purereader.fragment.base.TitleFragment
import com.torsazo.purereader.widget.component.SimpleItemView
import app.reader.AccountManager
import app.reader.TextUtils2
import app.reader.createDialogFromFragment

/**
 * 账号管理: one row per account field of the logged-in user (avatar, user name, nick, sex,
 * birthday, constellation, city, signature, phone, e-mail, QQ, WeChat), then reset password,
 * cancel account and logout. MineFragment and SiteActivity open it in TitleFragmentActivity.
 */
class AccountManagerFragment : TitleFragment() {

    override fun loadData() {
        setTitleResource(R.layout.fragment_account_manager)
    }

    override fun setUpViews() {
        showMessage("账号管理")
        if (!AccountManager.ensureLoggedIn(requireTitleActivity())) return
        findView<View>(R.id.frg_acc_mgr_avator_item).setOnClickListener { AccountManagerClickListener(this)(it) }
        findView<View>(R.id.frg_acc_mgr_user_item).setOnClickListener { UserNameClickListener(this)(it) }
        findView<View>(R.id.frg_acc_mgr_const_item).setOnClickListener { AccountManagerToastClickListener(it) }
        findView<View>(R.id.frg_acc_mgr_resetpasswd_item).setOnClickListener { openResetPassword() }
        findView<View>(R.id.frg_acc_mgr_destroy_item).setOnClickListener {
            createDialogFromFragment(this) { dialog ->
                dialog.setTitle("注销账号")
                dialog.setMessage("注销后将退出登录，是否继续？")
                dialog.setPositiveClickListener(AccountCancelDialogClickListener(dialog))
                dialog.setNegativeToCancel()
            }
        }
        findView<View>(R.id.frg_acc_mgr_logout_button).setOnClickListener {
            AccountManager.logoutWithPrompt(requireTitleActivity())
        }
        refreshRows()
        Glide.with(this).load(AccountManager.getAvatarUrl())
            .error(R.drawable.im_book_default_cover)
            .into(findView<ImageView>(R.id.frg_acc_mgr_avator_icon))
    }

    /**
     * Fills each row's subtitle from the stored user; "_0" or an empty value shows as 未设置.
     */
    private fun refreshRows() {
        val user = AccountManager.getUser()
        fun row(id: Int, value: String?) =
            findView<SimpleItemView>(id).setSubtitle(if (value.isNullOrEmpty() || TextUtils2.isUnderscoreZero(value)) "未设置" else value)
        row(R.id.frg_acc_mgr_user_item, user.userName)
        row(R.id.frg_acc_mgr_nick_item, user.nick)
        row(R.id.frg_acc_mgr_sex_item, when (user.sex) { 0 -> null; 1 -> "男"; else -> "女" })
        row(R.id.frg_acc_mgr_birth_item, user.birth)
        row(R.id.frg_acc_mgr_const_item, user.constellation)
        row(R.id.frg_acc_mgr_city_item, user.city)
        row(R.id.frg_acc_mgr_sign_item, user.signature)
        row(R.id.frg_acc_mgr_phone_item, user.phone)
        row(R.id.frg_acc_mgr_email_item, user.email)
        row(R.id.frg_acc_mgr_qq_item, if (user.bindQQ) "已绑定" else "未绑定")
        row(R.id.frg_acc_mgr_wechat_item, if (user.bindWeChat) "已绑定" else "未绑定")
    }

    /**
     * Changing the password needs a phone, WeChat or QQ binding; without one only the notice shows.
     */
    private fun openResetPassword() {
        val user = AccountManager.getUser()
        if ((user.phone.isNullOrEmpty() || TextUtils2.isUnderscoreZero(user.phone ?: "_0")) && !user.bindQQ && !user.bindWeChat) {
            createDialogFromFragment(this, PasswordBindingNoticeAction)
            return
        }
        val name = ResetPasswdFragment::class.java.name
        TitleFragmentActivity.fragmentMap[name] = ResetPasswdFragment()
        startActivity(Intent(requireTitleActivity(), TitleFragmentActivity::class.java).putExtra("tag", name))
    }

    companion object {
        /**
         * Sends one user_modify field (type 4002 for the user name) and, once the server accepts
         * it, shows the stored values again and runs onDone.
         */
        @JvmStatic
        fun updateAccountFieldOf(fragment: AccountManagerFragment, type: Int, key: String, value: String, onDone: () -> Unit) {
            AccountManager.modifyUser(fragment.requireTitleActivity(), type, key, value) {
                fragment.refreshRows()
                onDone()
            }
        }

        /**
         * Shows the uploaded avatar at once, without fetching it again.
         */
        @JvmStatic
        fun loadAvatarOf(fragment: AccountManagerFragment, avatar: Bitmap) {
            fragment.findView<ImageView>(R.id.frg_acc_mgr_avator_icon).setImageBitmap(avatar)
        }
    }
}
