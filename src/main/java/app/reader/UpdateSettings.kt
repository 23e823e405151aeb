/*
 * Holds process-wide update, notice and feature-switch state in a singleton, and runs the update
 * download. showUpdateDialog first checks storage permission and deletes any old package at the
 * target path. It then downloads inside a dialog whose message and progress views are driven by
 * the downloader's callbacks, and completion hands the file to installApk. Completion, timeout,
 * error and the negative button each call close, which ends the activity and restarts the app only
 * when isForceUpdate is set.
 */
package app.reader

import android.app.Activity
import com.torsazo.purereader.R
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.widget.ProgressBar
import android.widget.TextView

/**
 * What the server's app_info told about updates, notices and which features are open (filled by
 * NetworkReceiver), and the update download.
 */
object UpdateSettings {

    @JvmStatic var isEnableLibrary = false
    /** isEnablePure: the message board (and the wish list beside it) is open. */
    @JvmStatic var isEnablePure = false
    /** isEnableSign: daily sign-in is open. */
    @JvmStatic var isEnableSign = true
    @JvmStatic var isShowNotice = false
    @JvmStatic var isIgnoredUpdate = false
    @JvmStatic var isForceUpdate = false
    @JvmStatic var downloadUrl = ""
    @JvmStatic var noticeContent = ""
    @JvmStatic var nowVerUpdateInfo = "无"
    /**
     * This starts equal to the build's own version, so canUpdate stays false until a different
     * value is assigned.
     */
    @JvmStatic var version = defaultChannel()

    /** The book-coin panel: app_info carries no coin data, so it stays closed. */
    @JvmStatic var isCoinEnabled = false
    @JvmStatic var coinTitle = ""
    @JvmStatic var coinText = ""

    /**
     * Comments share the isEnablePure switch rather than having their own flag.
     */
    @JvmStatic fun isCommentEnabled() = isEnablePure

    @JvmStatic fun isSignUpEnabled() = isEnableSign

    /** This build's own version; the server's latest is compared with it. */
    @JvmStatic fun defaultChannel(): String = ValueUtils.getChannel()

    private val externalStoragePath get() = Environment.getExternalStorageDirectory().absolutePath + "/"

    private val appName get() = AppConfig.getAppName()

    @JvmStatic var libraryUrl = "https://www.reader-site.example/PureReader/home/library"

    @JvmStatic var commentUrl = "https://www.reader-site.example/PureReader/home/comment"

    @JvmStatic var updateInfo = "无"

    @JvmStatic var noticeTitle = ""

    @JvmStatic var wishListTags = ArrayList<WishListTagBean>()

    @JvmStatic var noticeMark = "_0"

    @JvmStatic var disableLibraryContent = "暂未开放\n敬请期待"

    @JvmStatic fun close(context: Context) = finishActivity(context)

    /**
     * When isForceUpdate is true, the context must be an Activity because it is cast before
     * finishing. When it is false, nothing happens.
     */
    @JvmStatic fun finishActivity(context: Context) {
        if (isForceUpdate) {
            (context as Activity).finish()
            ValueUtils.restartApp()
        }
    }

    /**
     * For example, build "1.0", server "1.1" and no skipped version gives true; if the user
     * skipped "1.1", it gives false.
     */
    @JvmStatic fun canUpdate(): Boolean = !isIgnoredUpdate && defaultChannel() != version &&
            AppSettings2.getIgnoredVersion() != version

    @JvmStatic fun showUpdateDialog(context: Context, root: String, url: String) {
        if (ValueUtils.hasStoragePermission()) {
            context.createDialog {
                setTitle("下载更新")
                setCustomView(R.layout.layout_pop_progress)
                // With root "1.1", the file is <external storage>/Download/<appName>_1.1.apk. Any
                // file already there is deleted so the download starts fresh.
                val path = "${externalStoragePath}Download/${appName}_${root}.apk"
                if (path.toFile().exists()) path.toFile().deleteFile()
                val message = rootView.findViewById<TextView>(R.id.progress_message)!!
                val progress = rootView.findViewById<ProgressBar>(R.id.progress)!!
                val downloader = TaskBuilder(context).apply {
                    setUrl(url)
                    setFilePath(path)
                    setOnStartCallback { message.text = "正在开始下载..." }
                    setOnPrepareCallback { message.text = "正在准备下载..." }
                    // The dialog is dismissed before the installer launches; close then ends the
                    // activity only for a forced update.
                    setOnCompleteCallback {
                        this@createDialog.cancel()
                        installApk(context, path)
                        close(context)
                    }
                    setOnProgressCallback {
                        message.text = "正在下载更新，已完成 $it%"
                        progress.progress = it.toInt()
                    }
                    setOnTimeoutCallback {
                        this@createDialog.cancel()
                        ToastHelper.showAlert("请求下载地址超时")
                        close(context)
                    }
                    setOnCancelCallback { ToastHelper.showInfo("已取消") }
                    setOnErrorCallback { _, msg ->
                        this@createDialog.cancel()
                        ToastHelper.showAlert(msg)
                        close(context)
                    }
                }.start()
                // Backing out stops the download as well as the dialog, then applies the same
                // forced-update handling as the failure paths.
                setNegativeClickListener {
                    downloader.cancel()
                    cancel()
                    close(context)
                }
                setBlurEnabled()
                setGravityBottom()
                setHorizontalLayout()
                disableCancel()
            }
        } else {
            // Without permission no download starts, and a forced update still ends and restarts
            // the app.
            ToastHelper.showAlert("请给${appName}存储权限否则无法继续更新")
            finishActivity(context)
        }
    }

    /** Hands the downloaded package to the system installer. */
    @JvmStatic fun installApk(context: Context, path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed when the context is not an Activity, and the read grant lets the
        // installer open the file behind the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            intent.setDataAndType(getFileUri(path, context), "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastHelper.showAlert("无法打开安装程序，安装包在 $path")
        }
    }
}
