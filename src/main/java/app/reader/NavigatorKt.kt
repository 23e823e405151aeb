/*
 * Starts activities from a Context: plain launches by class, a launch with one typed extra, a
 * fragment host chosen by class name, and an in-app browser given a title and URL.
 * openTitleFragment stores a new fragment in TitleFragmentActivity.fragmentMap under its class
 * name before starting the host, which receives that name as the "tag" extra.
 */
@file:JvmName("NavigatorKt")

package app.reader

import android.content.Context
import android.content.Intent
import com.torsazo.purereader.activity.base.TitleFragmentActivity
import com.torsazo.purereader.activity.web.PureBrowserActivity
import com.torsazo.purereader.fragment.base.TitleFragment
import java.io.Serializable

fun launchActivity(context: Context, cls: Class<*>?) {
    context.startActivity(Intent(context, cls))
}

/**
 * Builds and starts the same intent as launchActivity.
 */
fun openActivity(context: Context, cls: Class<*>?) {
    context.startActivity(Intent(context, cls))
}

fun launchActivityWithExtra(context: Context, cls: Class<*>?, name: String, value: Any) {
    val intent = Intent(context, cls)
    // Types not listed are cast to Serializable, so a value that is not Serializable throws
    // ClassCastException here.
    intent.putExtra(
        name, when (value) {
            is Boolean -> value
            is String -> value
            is Int -> value
            is Byte -> value
            is ByteArray -> value
            is Long -> value
            else -> value as Serializable
        }
    )
    context.startActivity(intent)
}

/**
 * 打开一个 [TitleFragment]
 *
 * @param tag 标签
 */
fun openTitleFragment(context: Context, tag: String) {
    TitleFragmentActivity.fragmentMap[tag] = (try {
        // Builds the fragment through its public no-argument constructor, falling back to
        // Class.newInstance if that throws. A class that is not a TitleFragment fails the cast
        // below.
        Class.forName(tag).getConstructor().newInstance()
    } catch (e: Exception) {
        Class.forName(tag).newInstance()
    }) as TitleFragment
    val intent = Intent(context, TitleFragmentActivity::class.java)
    // The tag goes along under the "tag" key, the same string used as the fragmentMap key above.
    intent.putExtra("tag", tag)
    context.startActivity(intent)
}

fun openBrowser(context: Context, title: String, url: String) {
    val intent = Intent(context, PureBrowserActivity::class.java)
    intent.putExtra("title", title)
    intent.putExtra("url", url)
    context.startActivity(intent)
}
