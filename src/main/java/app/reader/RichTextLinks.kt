/*
 * Turns HTML text into clickable TextView content and runs the small JSON-like commands embedded
 * in its links. setRichText and setRichTextWithLinks convert the HTML, then replace each URLSpan
 * with a LinkSpan bound to the given Context. On click, a link whose URL starts with "http" opens
 * in a browser; any other URL goes through handleLink to dispatchCommand. There, the command is
 * parsed into a UrlParse and routed on its name.
 */
package app.reader

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType

object RichTextLinks {
    fun dispatchCommand(context: Context, command: String) {
        // Only text containing "{" is treated as a command object; anything else gets a warning
        // and nothing runs.
        if (command.contains("{")) {
            lateinit var bean: UrlParse
            try {
                // Commands are written with single quotes; turn them into JSON double quotes.
                val json = Regex("'").replace(command, "\"")
                val type = object : TypeToken<UrlParse>() {}.type
                bean = Gson().fromJson(
                    json,
                    if (type is ParameterizedType && TypeUtils.shouldUseRawType(type)) type.rawType else TypeUtils.removeWildcards(type)
                )
            } catch (e: Exception) {
                ToastHelper.showWarning("链接参数有错误")
                return
            }
            TaskRunner.run({
                when (bean.name) {
                    "openActivity" -> {
                        val clz = Class.forName(bean.key)
                        val intent = Intent(context, clz)
                        if (bean.values.isNotEmpty()) {
                            // One extra is added only when values holds exactly two entries, read
                            // as key then value. Any other count still starts the activity, just
                            // without extras.
                            if (bean.values.size == 2) {
                                val key = bean.values[0] as String
                                val value = bean.values[1] as String
                                intent.putExtra(key, value)
                            }
                        }
                        context.startActivity(intent)
                    }
                    "openCommentFloor" -> {
                        if (bean.values.isNotEmpty()) {
                            // Runs only with exactly three values: topic id, type and recomment.
                            // Any other count does nothing and shows no warning.
                            if (bean.values.size == 3) {
                                val topicId = bean.values[0] as String
                                val type = bean.values[1] as String
                                val recomment = bean.values[2] as String
                                RecommentManager.openRecommentFloor(context, TextUtils2.parseIntSafe(topicId), type, recomment)
                            }
                        }
                    }
                    else -> ToastHelper.showWarning("无法识别的命令")
                }
            }, { ToastHelper.showWarning("链接解析失败") })
        } else {
            ToastHelper.showWarning("无法解析的链接参数")
        }
    }

    fun handleLink(context: Context, command: String) {
        dispatchCommand(context, command)
    }

    fun setRichText(text: TextView, html: String) = setRichTextWithLinks(
        true,
        text.context,
        html,
        text
    )

    fun setRichTextWithLinks(
        enableEscape: Boolean,
        context: Context,
        html: String,
        view: TextView
    ) {
        val realHtml = if (enableEscape) {
            // Collapses paired newlines, so "a\n\n\nb" becomes "a\n\nb". The line below then turns
            // it into "a<br><br>b".
            Regex("\n\n").replace(html, "\n")
        } else {
            html
        }
        val realHtmlSpanned = Html.fromHtml(Regex("\n").replace(realHtml, "<br>"))
        // The spans are rewritten and the view is updated only when fromHtml returns a
        // SpannableStringBuilder; otherwise the TextView is left unchanged.
        if (realHtmlSpanned is SpannableStringBuilder) {
            realHtmlSpanned.getSpans(0, realHtmlSpanned.length, URLSpan::class.java).forEach { span ->
                val start = realHtmlSpanned.getSpanStart(span)
                val end = realHtmlSpanned.getSpanEnd(span)
                // The start and end are read before the old span is removed, so the LinkSpan
                // covers exactly the same text.
                realHtmlSpanned.removeSpan(span)
                realHtmlSpanned.setSpan(LinkSpan(span.url, context), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            view.text = realHtmlSpanned
            // LinkMovementMethod is needed for ClickableSpan.onClick to receive taps.
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private class LinkSpan(
        val url: String,
        val context: Context
    ) : ClickableSpan(){
        override fun onClick(widget: View) {
            TaskRunner.run({
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    handleLink(context, url)
                } else {
                    openBrowser(context, "", url)
                }
            }, { ToastHelper.showWarning("无法识别的命令") })
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The link colour is taken from the current brightness setting at 0.65 alpha, and the
            // underline is removed.
            ds.color = TextUtils2.withAlpha(AppSettings2.getCurrentBrightness(), 0.65f)
            ds.isUnderlineText = false
        }
    }
}
