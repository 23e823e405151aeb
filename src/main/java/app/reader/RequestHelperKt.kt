/*
 * Builds insertion-ordered maps from pairs, maps an error code or message to user-facing text
 * depending on network availability, and provides entry points that create a Poster, configure it
 * through a receiver block, then call postWithDialog. The launch variants differ only in the
 * Poster's context: null, a cast Activity, or a fragment's activity.
 */
@file:JvmName("RequestHelperKt")

package app.reader

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

fun pairsToMap(vararg pairs: Pair<String, Any?>): Map<String, Any?> {
    // Pre-sizing means 6 pairs give capacity 6 + 6/3 = 8, so putAll avoids resizing; a repeated
    // key keeps its first position but takes the last value.
    val result: LinkedHashMap<String, Any?> = LinkedHashMap(pairs.size.hashCapacity())
    result.putAll(pairs)
    return result
}

// Initial hash map capacity large enough to hold this many entries without resizing
fun Int.hashCapacity() = if (this < 3) this + 1 else if (this < 1073741824) this + this / 3 else Int.MAX_VALUE

fun errorMessage(message: String): String {
    // Offline, every message yields the disconnected text; online, exact codes match first, then a
    // host-resolution failure, else a generic text.
    if (ValueUtils.isNetworkAvailable()) {
        when (message) {
            "-1" -> return "联网权限被禁用\n\n请在手机管家的流量管理中允许“" + AppConfig.getAppName() + "”联网"
            "-2" -> return "请求已过期，你的手机日期可能不正确"
            "-3" -> return "服务器未知错误"
            "301" -> return "你的网络可能不稳定，请重试"
            "302" -> return "请求服务器超时，请再试一次"
            "403" -> return "你的操作过快，请休息一会"
            java.net.HttpURLConnection.HTTP_NOT_FOUND.toString() -> return "请求地址不存在"
            java.net.HttpURLConnection.HTTP_INTERNAL_ERROR.toString() -> return "服务器出了点故障"
            java.net.HttpURLConnection.HTTP_BAD_GATEWAY.toString() -> return "当前在线人数过多，请稍后重试"
        }
        if (message.contains("Unable to resolve host"))
            return "无法连接到服务器，请检查你的网络是否接入互联网"
        return "无法连接到服务器，请检查你是否关闭了APP的WIFI或数据流量，然后再试一次"
    }
    return "网络连接已断开，请检查手机网络设置"
}

inline fun launch(block: Poster.() -> Unit) {
    val p = Poster(null)
    p.block()
    p.postWithDialog()
}


inline fun launchWithContext(context: Context?, block: Poster.() -> Unit) {
    // The context must be a non-null Activity, or the cast throws before the block runs.
    val p = Poster(context as Activity)
    p.block()
    p.postWithDialog()
}


inline fun Fragment.launchFromFragment(block: Poster.() -> Unit): Unit? {
    // Yields null without posting when the fragment has no activity.
    return this.activity?.let { launchWithContext(it, block) }
}
