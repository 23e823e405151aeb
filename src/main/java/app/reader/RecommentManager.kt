/*
 * Drives the message-board flows: a first-use agreement gate, opening the floor screen, a write or
 * reply dialog with an optional picture, and requests to pin, delete and submit messages. Each
 * network action goes through launchWithContext with the "recomment" path plus an action name,
 * account info and extra params, and branches on parseCode in its success callback. The dialog and
 * publishWithImage share one cache file at filePath. The image picker writes the processed picture
 * there, the remove button deletes it, and publishWithImage attaches it with its MD5 when hasImage
 * is true. openRecommentFloor stores the id and titles in singleton fields before starting the
 * activity.
 */
package app.reader

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torsazo.purereader.R
import com.torsazo.purereader.activity.base.TitleFragmentActivity
import com.torsazo.purereader.fragment.base.TitleFragment
import com.torsazo.purereader.fragment.lite.RecommentFloorFragment
import java.io.File

/**
 * 管理留言板相关内容
 *
 * 展示对话框、提交与删除留言、处理留言配图等功能
 */
object RecommentManager {

    // 留言配图处理后的缓存文件
    private val filePath: String get() = "${AppHolder.instance.getAppContext().cacheDir}/recomm_shot"

    /**
     * Written only by openRecommentFloor and kept until its next call; since this is an object,
     * the values live as long as the process.
     */
    private var _recommentId = 0
    val recommentId: Int get() = _recommentId
    private var _title = ""
    val title: String get() = _title
    private var _subTitle = ""
    val subTitle: String get() = _subTitle

    /**
     * Posts nid to the recomment/top_comment path with account info attached, and reacts to the
     * server code parsed from the response.
     */
    fun requestTopComment(context: Context, nid: Int, callback: () -> Unit) {
        launchWithContext(context) {
            enableReminder()
            setRequestPath("recomment", "top_comment")
            setIncludeAccountInfo()
            setExtraParams("nid" to nid)
            setSuccessCallback {
                when (parseCode(it)) {
                    // The callback runs only for successStatus; other codes show the message as info
                    // and skip it.
                    successStatus -> { callback(); ToastHelper.showError(parseMessage(it)) }
                    else        -> ToastHelper.showInfo(parseMessage(it))
                }
            }
            useDefaultFailureCallback()
            useDefaultMessageCallback()
        }
    }

    fun checkAgreement(context: Context, callback: () -> Unit) {
        // The dialog appears only while isFirstUseRecomment returns true; otherwise callback runs
        // at once.
        if (AppSettings.isFirstUseRecomment()) context.createDialog {
            setTitle("注意")
            setMessage("在您使用留言板之前，请仔细阅读本应用的《用户协议》、《隐私政策》以及《${AppConfig.getAppName()}社区管理规范》，您需要同意相关约束性条款后，方可继续使用此功能。严禁在留言板中发布广告、营销性质以及违反国家法律法规、危害公共安全的信息，一经发现将对涉事帐号进行封号处理，行为严重者以及违反国家法律法规行为，我们将收集相关用户信息积极配合警方进行调查。网络并非法外之地，请遵守互联网法律法规，点击“同意并继续”代表您已经认真阅读并同意且遵守相关协议，若您不同意此协议，可立即返回并退出。")
            // Order matters: the dialog closes, the first-use flag is cleared so later calls skip
            // the dialog, and then callback continues the pending action.
            setPositiveButton("同意并继续") { cancel().apply { AppSettings.setFirstUseRecomment(false).also { callback() } } }
            setNegativeText("不同意")
            setBlurEnabled()
            setGravityBottom()
            setHorizontalLayout()
            setCancelOnBackOnly()
        } else callback()
    }

    fun openRecommentFloor(context: Context, nid: Int, title: String, subTitle: String) {
        // Set before startActivity, so the values are already stored when the new activity is
        // created.
        _recommentId = nid; _title = title; _subTitle = subTitle
        // 预先创建 Fragment 实例，由 TitleFragmentActivity 按 tag 取出
        val name = RecommentFloorFragment::class.java.name
        // Both paths need a public no-argument constructor; the catch falls back to
        // Class.newInstance.
        val fragment: TitleFragment = try {
            RecommentFloorFragment::class.java.getConstructor().newInstance()
        } catch (e: Exception) {
            RecommentFloorFragment::class.java.newInstance()
        }
        // The instance is handed over through the shared fragmentMap, keyed by the class name, and
        // the same key travels in the intent's "tag" extra.
        TitleFragmentActivity.fragmentMap[name] = fragment
        val intent = Intent(context, TitleFragmentActivity::class.java)
        intent.putExtra("tag", name)
        context.startActivity(intent)
    }

    fun showReplyDialog(context: Context, userName: String, fid: Int, replyUserId: String, callback: () -> Unit) {
        context.createDialog {
            setCustomView(R.layout.dialog_recomment_submit)
            // Tracks whether the cache file currently holds a processed picture; the picker task,
            // the remove button and the submit action all capture it.
            var hasImage = false
            val tvTitle = rootView.findViewById<TextView>(R.id.dialog_submit_title)!!
            val etInput = rootView.findViewById<EditText>(R.id.dialog_submit_input)!!
            val btnAddPic = rootView.findViewById<FloatingActionButton>(R.id.dialog_submit_add_pic)!!
            val btnRemovePic = rootView.findViewById<FloatingActionButton>(R.id.dialog_submit_remove_pic)!!
            // A fid of 0 means a new top-level message; any other fid titles the dialog as a
            // reply. The elvis fallback covers valueIf yielding null.
            tvTitle.text = ValueUtils.valueIf(fid == 0, "写留言") ?: "回复留言"
            if (userName.isNotEmpty()) etInput.setHint("回复 $userName：")
            btnRemovePic.hide()
            btnAddPic.onClick { ImagePicker.pickImage(context) { file ->
                PanelBuilder.create { task ->
                    task.init(context, "处理图片中")
                    task.task = {
                        try {
                            // Any previous picture is removed first, so a failed decode leaves no
                            // stale file behind.
                            if (File(filePath).exists()) File(filePath).delete()
                            val bitmap = BitmapDecoder.decodeFile(file) ?: throw IllegalStateException("decode failed")
                            // Builds a new bitmap rotated 270 degrees, with filtering, and saves
                            // it to filePath.
                            bitmap.let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, Matrix().apply { postRotate(270f) }, true) }
                                ?.let { BitmapDecoder.save(it, filePath) }
                            // Reached only when decoding did not throw; any exception sets the
                            // result to false instead.
                            hasImage = true; task.result = true
                        } catch (e: Exception) { task.result = false }
                    }
                    task.setCallback {
                        if (task.result as Boolean) {
                            btnRemovePic.show(); btnAddPic.hide()
                        } else {
                            // On failure, the remove handler is reused to clear hasImage, delete
                            // the cache file and swap the buttons back.
                            btnRemovePic.performClick()
                            ToastHelper.showAlert("图片过大")
                        }
                    }
                }
            } }
            btnRemovePic.onClick { hasImage = false;
                File(filePath).delete()
                btnRemovePic.hide(); btnAddPic.show()
            }
            // When a user name is given, the sent text is prefixed with "@name ". The dialog
            // closes and callback runs only through publishWithImage's callback.
            setViewClickAction(R.id.dialog_submit_ok) {
                when {
                    // Blank text is rejected first. After that the trimmed length must be at least
                    // 5, so "  ok!  " (3 characters after trimming) is refused.
                    etInput.isTextBlank() -> ToastHelper.showAlert("矮油，起码写个标点符号再发呗~")
                    etInput.text.trim().length < 5 -> ToastHelper.showAlert("留言内容太少了，起码写够5个字吧~")
                    else -> RecommentManager.publishWithImage(
                        context, fid,
                        "${ValueUtils.valueIf(userName.isNotEmpty(), "@$userName ") ?: ""}${etInput.text}",
                        replyUserId, hasImage
                    ) { cancel().also { callback() } }
                }
            }
            setViewClickAction(R.id.dialog_submit_cancel) { cancel() }
            setGravityBottom()
            setHorizontalLayout()
            setCancelOnBackOnly()
            setShownCallback { etInput.requestFocus() }
        }
    }

    fun confirmDelete(context: Context, nid: Int, callback: () -> Unit) {
        context.createDialog {
            setMessage("确定要删除这条留言吗？")
            // The confirmation dialog closes before the delete request starts. The request reuses
            // submit_comment with type 1, while publishing sends type 0.
            setPositiveClickListener { cancel().also { launchWithContext(context) {
                enableReminder("正在删除")
                setRequestPath("recomment", "submit_comment")
                setIncludeAccountInfo()
                setExtraParams("type" to 1, "nid" to nid)
                setSuccessCallback {
                    when (parseCode(it)) {
                        successStatus -> { callback(); ToastHelper.showError(parseMessage(it)) }
                        else        -> ToastHelper.showInfo(parseMessage(it))
                    }
                }
                useDefaultFailureCallback()
                useDefaultMessageCallback()
            } } }
            setNegativeToCancel()
        }
    }

    /**
     * Here userName carries the whole message text, sent as "content". With hasImage false,
     * add_pic is 0 and pic_file and pic_file_md5 are empty strings. With hasImage true, add_pic is
     * 1 and the cache file and its MD5 are sent.
     */
    fun publishWithImage(context: Context, fid: Int, userName: String, replyUserId: String, hasImage: Boolean, callback: () -> Unit) =
        launchWithContext(context) {
            enableReminder("正在发表")
            setRequestPath("recomment", "submit_comment")
            setIncludeAccountInfo()
            val sentImage = ValueUtils.valueIf(hasImage, 1)
            val imageMd5 = ValueUtils.valueIf(hasImage, File(filePath).fileMd5()) ?: ""
            setExtraParams(
                "type" to 0,
                "fid" to fid,
                "content" to userName,
                "replyUserId" to replyUserId,
                "add_pic" to (sentImage ?: 0),
                "pic_file" to (ValueUtils.valueIf(hasImage, File(filePath)) ?: ""),
                "pic_file_md5" to imageMd5,
                "info" to AppConfig.getDeviceInfo()
            )
            // Only successStatus runs the callback, which closes the reply dialog; other codes just
            // show info and keep the typed text.
            setSuccessCallback {
                when (parseCode(it)) {
                    successStatus -> { ToastHelper.showError(parseMessage(it)); callback() }
                    else        -> ToastHelper.showInfo(parseMessage(it))
                }
            }
            useDefaultFailureCallback()
            useDefaultMessageCallback()
        }
}
