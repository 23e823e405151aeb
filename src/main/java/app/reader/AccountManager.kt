package app.reader

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.torsazo.purereader.activity.main.MainActivity

/**
 * The signed-in account: user id, token and the user's nameplate, kept in the settings store so
 * that the session outlives a restart. "_0" is the empty value, as elsewhere in the app. Every
 * call to the server goes through Poster in the "user" group: user_login (type 0 account and
 * password, 1 send a login SMS code, 2 phone and code, 3 QQ, 4 WeChat), user_logout, user_info,
 * user_sign, user_report and user_modify.
 */
object AccountManager {
    private val userIdPref = PrefDelegate("user_id", "_0")
    private val userTokenPref = PrefDelegate("user_token", "_0")
    private val userBeanPref = PrefDelegate("user_bean", "")
    private val userAccountPref = PrefDelegate("user_account", "_0")

    private var nameplate: UserNameplate? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The account's nameplate as last stored; an empty one when logged out. */
    fun getUser(): UserNameplate {
        nameplate?.let { return it }
        val json = userBeanPref.getValue(null, null) as String
        val user = (if (json.isEmpty()) null else Gson().fromJson(json, UserNameplate::class.java))
            ?: Gson().fromJson("{}", UserNameplate::class.java)
        nameplate = user
        return user
    }

    private fun saveUser(user: UserNameplate) {
        nameplate = user
        userBeanPref.setValue(null, null, Gson().toJson(user))
    }

    fun getUserId(): String = userIdPref.getValue(null, null) as String

    fun getUserToken(): String = userTokenPref.getValue(null, null) as String

    fun isUserLoggedIn(): Boolean =
        !TextUtils2.isUnderscoreZero(getUserId()) && !TextUtils2.isUnderscoreZero(getUserToken())

    /** The account text last typed on the login page, offered there again. */
    fun getUserAccount(): String = userAccountPref.getValue(null, null) as String

    fun setUserAccount(account: String) = userAccountPref.setValue(null, null, account)

    fun getUserName(): String = getUser().userName ?: "_0"

    fun getAccountName(): String = getUserName()

    fun getNickname(): String = getUser().nick ?: "_0"

    fun getSignature(): String = getUser().signature ?: "_0"

    fun getAvatarUrl(): String = getUser().avatar ?: "_0"

    fun getUserPhone(): String = getUser().phone ?: "_0"

    fun getLevel(): Int = getUser().level

    /** The icon beside the name shows the sex: 0, 1, or neither. */
    fun getLevelIconType(): Int = getUser().sex

    fun getBookCoin(): String = getUser().coin.toString()

    fun getMessageCount(): Int = getUser().msgCount

    fun setMsgCount(count: Int) {
        val user = getUser()
        user.msgCount = count
        saveUser(user)
    }

    /** The user's first wish, shown on the mine tab; empty when there is none. */
    fun getRatingText(): String = getUser().wishFirst ?: ""

    fun isSignedToday(): Boolean = getUser().signUp

    fun getSignedText(): String = getUser().signUpText ?: ""

    fun getUnsignedText(): String = getUser().noSignUpText ?: ""

    fun getUserTimeRankingText(): String = getUser().timeRankingText ?: ""

    fun isUserPrvPanel(): Boolean = getUser().prvUserPanel

    fun isUserPrvReadTime(): Boolean = getUser().prvUserReadTime

    fun isUserAutoSync(): Boolean = getUser().autoSync

    fun setUserAutoSync(autoSync: Boolean) {
        val user = getUser()
        user.autoSync = autoSync
        saveUser(user)
    }

    /**
     * True when logged in; otherwise shows the login prompt and returns false.
     */
    fun ensureLoggedIn(context: Context): Boolean {
        if (isUserLoggedIn()) return true
        showLoginPrompt(context)
        return false
    }

    fun showLoginPrompt(context: Context) {
        context.showDialog {
            setTitle("尚未登录")
            setMessage("此功能需要登录后使用，是否现在登录？")
            setPositiveButton("登录") { cancel(); openLogin(context) }
            setNegativeText("取消")
        }
    }

    fun openLogin(context: Context) {
        openTitleFragment(context, "com.torsazo.purereader.fragment.account.LoginFragment")
    }

    fun loginWithAccount(context: Context, account: String, password: String, onLoggedIn: () -> Unit) {
        login(context, onLoggedIn, "type" to 0, "user_name" to account, "passwd" to password)
    }

    /** Asks the server to send a login code to the phone; onSent runs once it is sent. */
    fun loginWithPhone(context: Context, phone: String, onSent: () -> Unit) {
        statusRequest(context, "user_login", "发送中", "type" to 1, "phone" to phone, withAccount = false) { onSent() }
    }

    /** Logs in with the phone and the code sent to it. */
    fun loginWithPassword(context: Context, phone: String, code: String, onLoggedIn: () -> Unit) {
        login(context, onLoggedIn, "type" to 2, "phone" to phone, "sms_code" to code)
    }

    fun loginWithQq(activity: Activity, result: Tencent) {
        login(activity, {}, "type" to 3, "open_id" to result.openId, "access_token" to result.accessToken)
    }

    fun loginWithWechat(activity: Activity, accessToken: String) {
        login(activity, {}, "type" to 4, "access_token" to accessToken)
    }

    private fun login(context: Context, onLoggedIn: () -> Unit, vararg params: Pair<String, Any?>) {
        launchWithContext(context) {
            setRequestPath("user", "user_login")
            setExtraParams(*params)
            enableReminder("登录中")
            setSuccessCallback { data ->
                val info = Gson().fromJson(data, AccountInfoBean::class.java)
                userIdPref.setValue(null, null, info.userId)
                userTokenPref.setValue(null, null, info.token)
                saveUser(info.userBean)
                runOnMain {
                    ToastHelper.showSuccess(info.msg ?: "登录成功")
                    refreshMainViews()
                    onLoggedIn()
                    AppHolder.getMainActivity<Activity>()?.let { SyncManager.instance.syncIfNeeded(it) }
                }
            }
            useDefaultFailureCallback()
            useDefaultMessageCallback()
        }
    }

    /** Asks first, then logs out. */
    fun logoutWithPrompt(context: Context) {
        context.showDialog {
            setTitle("退出登录")
            setMessage("确定要退出当前账号吗？")
            setPositiveButton("退出") { cancel(); logout(context) }
            setNegativeText("取消")
        }
    }

    /**
     * Tells the server to drop the token, then clears the session here whatever the answer.
     */
    fun logout(context: Context) {
        launchWithContext(context) {
            setRequestPath("user", "user_logout")
            setIncludeAccountInfo()
        }
        userIdPref.setValue(null, null, "_0")
        userTokenPref.setValue(null, null, "_0")
        userBeanPref.setValue(null, null, "")
        nameplate = null
        ToastHelper.showSuccess("已退出登录")
        refreshMainViews()
    }

    /** Reloads the nameplate from the server and shows it on the mine tab. */
    fun refreshAccount() = runWithMainActivity {}

    fun getMainActivityUser() = refreshAccount()

    /**
     * Reloads the nameplate from the server; done gets whether that worked. Logged out, done gets
     * false at once.
     */
    fun runWithMainActivity(done: (Boolean) -> Unit) = reloadUser(null, done)

    /** As runWithMainActivity, posting from the given activity (null: the main activity). */
    private fun reloadUser(activity: Activity?, done: (Boolean) -> Unit) {
        if (!isUserLoggedIn()) {
            done(false)
            return
        }
        Poster(activity).apply {
            setRequestPath("user", "user_info")
            setIncludeAccountInfo()
            setSuccessCallback { data ->
                saveUser(Gson().fromJson(data, UserNameplate::class.java))
                runOnMain {
                    refreshMainViews()
                    done(true)
                }
            }
            setFailureCallback { _, message ->
                runOnMain {
                    ToastHelper.showAlert(message)
                    done(false)
                }
            }
            setMessageCallback { message ->
                runOnMain {
                    ToastHelper.showWarning(errorMessage(message))
                    done(false)
                }
            }
        }.postWithDialog()
    }

    /** After a sync download: the shelf and the mine tab show the data that came down. */
    fun openMainActivityCards() {
        runOnMain {
            AppHolder.getMainActivity<MainActivity>()?.reloadMainFragment()
            refreshMainViews()
        }
    }

    fun signToday(context: Context) {
        statusRequest(context, "user_sign", "签到中") { refreshAccount() }
    }

    /** Reports a comment (7502) or a wish (7503) of another user. */
    fun reportSpam(context: Context, userId: String, type: Int, itemId: String) {
        statusRequest(context, "user_report", "举报中", "type" to type, "report_user_id" to userId, "fid" to itemId) {}
    }

    /**
     * Changes one field of the account (user_modify type, field name and value); once the server
     * accepts it, the nameplate is reloaded so that onModified sees the new value.
     */
    fun modifyUser(context: Context, type: Int, key: String, value: String, onModified: () -> Unit) {
        statusRequest(context, "user_modify", "修改中", "type" to type, key to value) {
            reloadUser(context as Activity) { onModified() }
        }
    }

    private fun statusRequest(
        context: Context, name: String, reminder: String, vararg params: Pair<String, Any?>,
        withAccount: Boolean = true, onSuccess: () -> Unit
    ) {
        launchWithContext(context) {
            setRequestPath("user", name)
            if (withAccount) setIncludeAccountInfo()
            setExtraParams(*params)
            enableReminder(reminder)
            setSuccessCallback { data ->
                val ok = parseCode(data) == successStatus
                val message = parseMessage(data)
                runOnMain {
                    if (ok) {
                        ToastHelper.showSuccess(message)
                        onSuccess()
                    } else {
                        ToastHelper.showError(message)
                    }
                }
            }
            useDefaultFailureCallback()
            useDefaultMessageCallback()
        }
    }

    private fun refreshMainViews() {
        AppHolder.getMainActivity<MainActivity>()?.getMineFragment()?.refreshMenuItems()
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
