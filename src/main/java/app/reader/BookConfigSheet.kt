package app.reader

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

/**
 * The dialog that configures the chapters of a TXT book: the text's charset, the chapter rule
 * (from the rules of the settings) and whether chapters are found at all. A changed charset
 * starts the reading position anew, and any change drops the found chapters so that the reader
 * finds them again. Saving writes the record and runs the callback.
 */
class BookConfigSheet(
    private val book: BookRecord,
    private val context: Context,
    private val callback: () -> Unit
) : (EditDialog) -> Unit {

    override fun invoke(dialog: EditDialog) {
        val txt = book.txtBookBean
        val rules = ReaderDataManager.getSettingPairs()
        val charsets = arrayListOf("UTF-8", "GBK", "UTF-16", "BIG5")
        if (charsets.none { it.equals(txt.charSet, true) }) charsets.add(0, txt.charSet)

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = dpToPx(16)
            setPadding(pad, 0, pad, 0)
        }
        val charsetSpinner = Spinner(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, charsets)
            setSelection(charsets.indexOfFirst { it.equals(txt.charSet, true) })
        }
        val ruleSpinner = Spinner(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, rules.map { it.first })
            setSelection(rules.indexOfFirst { it.second == txt.chapterMatch }.coerceAtLeast(0))
        }
        val disable = CheckBox(context).apply {
            text = "不识别章节"
            isChecked = txt.isDisableChapter
        }
        root.addView(TextView(context).apply { text = "文本编码" })
        root.addView(charsetSpinner)
        root.addView(TextView(context).apply { text = "章节规则" })
        root.addView(ruleSpinner)
        root.addView(disable)

        dialog.setTitle("配置书本章节")
        dialog.rootView = root
        dialog.setPositiveButton("保存") {
            dialog.cancel()
            val charset = charsets[charsetSpinner.selectedItemPosition]
            val rule = rules[ruleSpinner.selectedItemPosition].second
            if (!charset.equals(book.txtBookBean.charSet, true)) book.setTxtBookBean(charset)
            book.txtBookBean.setChapterMatch(rule)
            book.txtBookBean.setDisableChapter(disable.isChecked)
            book.bookingChapters.clear()
            BookEditHelper.processBook(book) { message ->
                if (message.isEmpty()) ToastHelper.showSuccess("已保存") else ToastHelper.showAlert(message)
                callback()
            }
        }
        dialog.setNegativeToCancel()
        dialog.setCancelOnBackOnly()
    }
}
