/*
 * Builds a padded vertical column in code (a six-line text box and two full-width buttons) and
 * adds it to the title screen's content area. Submitting trims the text and stops on empty input
 * or when no login is held. Otherwise it posts the text with the account info through
 * launchWithContext. Only a status equal to successStatus clears the box; any other status keeps
 * the text and shows the server's message as a warning.
 */
package com.torsazo.purereader.activity.main

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.reader.AccountManager
import app.reader.ToastHelper
import app.reader.ViewIds
import app.reader.launchWithContext
import com.torsazo.purereader.activity.base.TitleActivity

/**
 * Feedback screen (the mine tab's feedback entry): the user's text goes to feedback/feedback_submit;
 * the second button opens the feedback history.
 */
class FeedbackActivity : TitleActivity() {
    private lateinit var input: EditText

    override fun onInitialize2(bn: Bundle?) {
        super.onInitialize2(bn)
        setTitleText("问题反馈")
        // 16 dp becomes pixels by the screen density, e.g. 16 × 2.0 = 32 px on a density-2 screen;
        // toInt drops any fraction.
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        input = EditText(this).apply {
            id = ViewIds.activity_fb_edit
            hint = "请描述你遇到的问题或建议"
            gravity = Gravity.TOP or Gravity.START
            minLines = 6
        }
        layout.addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val submit = Button(this).apply {
            id = ViewIds.activity_fb_btn_1
            text = "提交反馈"
            setOnClickListener { submitFeedback() }
        }
        layout.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val history = Button(this).apply {
            id = ViewIds.activity_fb_btn_2
            text = "我的反馈记录"
            setOnClickListener { startActivity(Intent(this@FeedbackActivity, FeedbackHistoryActivity::class.java)) }
        }
        layout.addView(history, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentLayout.addView(layout)
    }

    /** Sends the text; the server answers {status, msg}, status 1 when it was stored. */
    private fun submitFeedback() {
        // Because of trim, input of only spaces or line breaks counts as empty, so it gets the
        // warning and no request is sent.
        val content = input.text.toString().trim()
        if (content.isEmpty()) {
            ToastHelper.showWarning("请填写反馈内容")
            return
        }
        // When ensureLoggedIn returns false the method returns without a request, and the typed
        // text stays in the box.
        if (!AccountManager.ensureLoggedIn(this)) return
        launchWithContext(this) {
            enableReminder("正在提交")
            setRequestPath("feedback", "feedback_submit")
            setIncludeAccountInfo()
            setExtraParams("content" to content)
            // The box is cleared only inside this callback, after a successful answer, so a failed
            // submit keeps the text for another try.
            setSuccessCallback { response ->
                if (parseCode(response) == successStatus) {
                    input.setText("")
                    ToastHelper.showSuccess(parseMessage(response))
                } else ToastHelper.showWarning(parseMessage(response))
            }
            useDefaultFailureCallback()
            useDefaultMessageCallback()
        }
    }
}
