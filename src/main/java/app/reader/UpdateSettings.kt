package app.reader

import android.app.Activity
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView

object UpdateSettings {

    var enabled = false
    var testMode = false
    var autoCheck = true
    var forced = false
    var blocked = false
    var finishOnDismiss = false
    var pendingNotice = ""
    var changelog = ""
    var currentVersion = "无"
    var channelName = defaultChannel()

    var libraryUrl = "https://www.reader-site.example/PureReader/home/library"

    var commentUrl = "https://www.reader-site.example/PureReader/home/comment"

    var latestVersion = "无"

    var downloadInfo = ""

    var updateItems = ArrayList<WishListTagBean>()

    var suffix = "_0"

    var placeholderText = "暂未开放\n敬请期待"

    fun close(context: Context) = finishActivity(context)

    fun finishActivity(context: Context) {
        if (finishOnDismiss) {
            (context as Activity).finish()
            restartApp()
        }
    }

    fun canUpdate(): Boolean = !blocked && defaultChannel() != channelName &&
            AppSettings2.ignoredVersion != channelName

    fun showUpdateDialog(context: Context, root: String, url: String) {
        if (hasStoragePermission()) {
            context.createDialog {
                title = "下载更新"
                customView = R.layout.layout_pop_progress
                val path = "${externalStoragePath}Download/${appName}_${root}.apk"
                if (path.toFile().exists()) path.toFile().deleteFile()
                val message = rootView.findViewById<TextView>(R.id.progress_message)
                val progress = rootView.findViewById<ProgressBar>(R.id.progress)
                val downloader = DownloaderManger.create(context) {
                    setPath(url)
                    setText(path)
                    onStart { message.text = "正在开始下载..." }
                    onEnd { message.text = "正在准备下载..." }
                    onCancel {
                        this@createDialog.cancel()
                        installApk(context, path)
                        close(context)
                    }
                    onProgress {
                        message.text = "正在下载更新，已完成 $it%"
                        progress.progress = it.toSafeInt()
                    }
                    onNotify {
                        this@createDialog.cancel()
                        showAlert("请求下载地址超时")
                        close(context)
                    }
                    onCompleted { showInfo("已取消") }
                    onError { _, msg ->
                        this@createDialog.cancel()
                        showAlert(msg)
                        close(context)
                    }
                }
                negativeButton {
                    downloader.cancel()
                    cancel()
                    close(context)
                }
                blurEnabled()
                gravityBottom()
                layoutHorizontal()
                cancelDisabled()
            }
        } else {
            showAlert("请给${appName}存储权限否则无法继续更新")
            finishActivity(context)
        }
    }
}
