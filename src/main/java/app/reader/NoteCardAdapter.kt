/*
 * Shows each note as an expandable card in a stacked card view and wires the card's copy, delete
 * and move-to-category actions. The adapter gives every item the same layout type and builds a
 * NoteCardHolder for it; bindView passes the note, its position and the owning NotesFragment into
 * the holder. The holder fills in the texts and colour bar, and after any delete or move it
 * persists the change and asks the fragment to refresh its notes.
 */
package app.reader

import com.torsazo.purereader.R
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torsazo.purereader.fragment.lite.NotesFragment
import com.loopeer.cardstack.CardStackView
import com.loopeer.cardstack.StackAdapter

/**
 * Keeps the fragment so the bound cards can ask it to reload notes after a change.
 */
class NoteCardAdapter(private val fragment: NotesFragment) :
    StackAdapter<NoteData>(fragment.requireContext()) {

    /**
     * Every card shares one layout, so the layout id doubles as the only view type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.adapter_note_card
    }

    override fun onCreateView(group: ViewGroup, viewType: Int): CardStackView.ViewHolder {
        return NoteCardHolder(layoutInflater.inflate(R.layout.adapter_note_card, group, false))
    }

    override fun bindView(data: NoteData, position: Int, holder: CardStackView.ViewHolder) {
        // Holders of other types are left unbound.
        if (holder is NoteCardHolder) {
            holder.bind(data, position, fragment)
        }
    }

    class NoteCardHolder(view: View) : CardStackView.ViewHolder(view) {
        private val colorBar: View = view.findViewById(R.id.colorBar)!!
        private val sourceRow: View = view.findViewById(R.id.sourceRow)!!
        private val title: TextView = view.findViewById(R.id.title)!!
        private val preview: TextView = view.findViewById(R.id.preview)!!
        private val source: TextView = view.findViewById(R.id.source)!!

        private val collectedText: TextView = view.findViewById(R.id.collectedText)!!
        private val copyButton: View = view.findViewById(R.id.copyButton)!!
        private val deleteButton: View = view.findViewById(R.id.deleteButton)!!
        private val moveButton: View = view.findViewById(R.id.moveButton)!!
        private val collectRow: View = view.findViewById(R.id.collectRow)!!



        /**
         * The source row, category row and collected-date text are visible only while the card is
         * open, and fall back to GONE whenever takeIfTrue yields null.
         */
        override fun onItemExpand(open: Boolean) {
            sourceRow.visibility = ValueUtils.takeIfTrue(open, View.VISIBLE) ?: View.GONE
            collectRow.visibility = ValueUtils.takeIfTrue(open, View.VISIBLE) ?: View.GONE
            collectedText.visibility = ValueUtils.takeIfTrue(open, View.VISIBLE) ?: View.GONE
        }

        /**
         * Runs on every bind, so the colour, texts and click actions always reflect the note at
         * this position.
         */
        fun bind(data: NoteData, position: Int, fragment: NotesFragment) {


            var color = TextUtils2.toInt(0xFFED9DAD)
            // Keeps the default colour when no palette colour can be read for this position
            runCatching {

                color = ReaderDataManager.getPaletteColors()[position]
            }

            colorBar.background.setColorFilter(
                color,
                PorterDuff.Mode.SRC_IN
            )




            // Falls back to the full text when it cannot be shortened
            runCatching {
                // A title of 6 or more characters shows its first 6 plus an ellipsis, for example
                // "abcdefgh" becomes "abcdef..."; a shorter one shows only its first character, so
                // "abc" becomes "a...". An empty title makes substring throw, and the failure
                // handler then shows it unchanged.
                preview.text = if (TextUtils2.extractBookTitle(data.content).length >= 6) {

                    "${TextUtils2.extractBookTitle(data.content).substring(0, 6)}..."
                } else {
                    "${TextUtils2.extractBookTitle(data.content).substring(0, 1)}..."
                }
            }.onFailure {
                preview.text = TextUtils2.extractBookTitle(data.content)
            }

            title.text = data.content
            source.text = "来自《${data.bookName}》"
            collectedText.text = "收藏于 ${DateUtils.formatChineseDateTime(data.date)}"


            copyButton.onClick {
                ValueUtils.copyToClipboard(itemView.context, data.content)
                ToastHelper.showInfo("已复制笔记内容到剪贴板")
            }
            deleteButton.onClick {
                itemView.context.createDialog {
                    setMessage("确定要删除这条笔记吗？")
                    setPositiveClickListener {
                        cancel()
                        // The dialog is dismissed first, and the notes reload only in the delete
                        // callback.
                        NoteManager.INSTANCE.deleteNote(data) {
                            fragment.refreshNotes(true)
                        }

                    }
                    setNegativeToCancel()
                }
            }



            moveButton.onClick { view ->
                itemView.context.showMenuView {
                    setAnchorView(view)
                    // Each category becomes a checkable entry, checked when its index matches the
                    // note's current index.
                    ReaderDataManager.getNoteCategories().forEach {
                        addCheckableItem(it.name, data.index == it.index) {
                            // The new index is saved before the refresh, so the reloaded list
                            // already shows the note under its new category.
                            data.setIndex(it.index)
                            ReaderDataManager.saveNotes()

                            fragment.refreshNotes(true)
                            ToastHelper.showInfo("移动分类成功")
                        }

                    }
                }

            }

        }


    }
}
