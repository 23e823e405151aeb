package app.reader

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import com.torsazo.purereader.R

/**
 * The dialog that configures the chapters of a TXT book: the text's charset, the chapter rule
 * (from the rules of the settings) and whether chapters are found at all. A changed charset
 * starts the reading position anew, and any change drops the found chapters so that the reader
 * finds them again. The found chapters are listed for editing (rename, delete, and the batch menu
 * for all names); their edits are kept when nothing else changed. Saving writes the record and
 * runs the callback.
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

        dialog.setCustomView(R.layout.sheet_book_config)
        val root = dialog.rootView
        root.findViewById<TextView>(R.id.sheet_book_config_charset_title)!!.text = "文本编码"
        root.findViewById<TextView>(R.id.sheet_book_config_rule_title)!!.text = "章节规则"
        val charsetSpinner = root.findViewById<Spinner>(R.id.sheet_book_config_charset)!!.apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, charsets)
            setSelection(charsets.indexOfFirst { it.equals(txt.charSet, true) })
        }
        val ruleSpinner = root.findViewById<Spinner>(R.id.sheet_book_config_rule)!!.apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, rules.map { it.first })
            setSelection(rules.indexOfFirst { it.second == txt.chapterMatch }.coerceAtLeast(0))
        }
        val disable = root.findViewById<CheckBox>(R.id.sheet_book_config_disable)!!.apply {
            text = "不识别章节"
            isChecked = txt.isDisableChapter
        }
        val chapters = book.bookingChapters
        if (chapters.isNotEmpty()) {
            val chapterAdapter = ChapterListAdapter(context, dialog, chapters)
            val batch = Button(context).apply { text = "批量操作" }
            batch.setOnClickListener { context.showMenuView(BatchEditMenu(context, chapters, chapterAdapter, batch)) }
            (root as LinearLayout).addView(batch)
            root.addView(ListView(context).apply { adapter = chapterAdapter }, LinearLayout.LayoutParams(-1, dpToPx(300)))
        }

        dialog.setTitle("配置书本章节")
        dialog.setPositiveButton("保存") {
            dialog.cancel()
            val charset = charsets[charsetSpinner.selectedItemPosition]
            val rule = rules[ruleSpinner.selectedItemPosition].second
            val changed = !charset.equals(book.txtBookBean.charSet, true) ||
                rule != book.txtBookBean.chapterMatch || disable.isChecked != book.txtBookBean.isDisableChapter
            if (!charset.equals(book.txtBookBean.charSet, true)) book.setTxtBookBean(charset)
            book.txtBookBean.setChapterMatch(rule)
            book.txtBookBean.setDisableChapter(disable.isChecked)
            if (changed) book.bookingChapters.clear()
            BookEditHelper.processBook(book) { message ->
                if (message.isEmpty()) ToastHelper.showSuccess("已保存") else ToastHelper.showAlert(message)
                callback()
            }
        }
        dialog.setNegativeToCancel()
        dialog.setCancelOnBackOnly()
    }
}
