/*
 * Records one note tied to a book: a numeric id, the note text, the book's name and id, an int
 * index and a date string, all mapped to JSON keys through Gson's SerializedName. Only the index
 * has a setter. equals and hashCode compare every field, so two notes sharing a noteId but
 * differing in content are unequal.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("all")
public final class NoteData implements Serializable {
    @SerializedName("noteId") public long noteId;
    @SerializedName("content") public String content;
    @SerializedName("bookName") public String bookName;
    @SerializedName("bookId") public String bookId;
    @SerializedName("index") public int index;
    @SerializedName("date") public String date;

    /**
     * Stores every argument as given; the date stays plain text and is neither parsed nor checked.
     */
    public NoteData(long noteId, String content, String bookName, String bookId, int index, String date) {
        this.noteId = noteId;
        this.content = content;
        this.bookName = bookName;
        this.bookId = bookId;
        this.index = index;
        this.date = date;
    }

    public final long getNoteId() {
        return this.noteId;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getBookName() {
        return this.bookName;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * The index feeds equals and hashCode, so change it only while the note is not a hash-map key
     * or a hash-set element.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public String toString() {
        return "NoteDataBean(noteId=" + this.noteId +
                ", content=" + this.content +
                ", bookName=" + this.bookName +
                ", bookId=" + this.bookId +
                ", index=" + this.index +
                ", date=" + this.date + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof NoteData) {
            NoteData note = (NoteData) other;
            if (this.noteId == note.noteId && java.util.Objects.equals(this.content, note.content) && java.util.Objects.equals(this.bookName, note.bookName) && java.util.Objects.equals(this.bookId, note.bookId) && this.index == note.index && java.util.Objects.equals(this.date, note.date)) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id to an int by XOR of its two halves, then the other
        // fields follow in base 31 with nulls as 0: noteId 5 with null strings and index 0 gives
        // 143145755.
        int idHash = Long.hashCode(this.noteId);
        int result = idHash * 31;
        String text = this.content;
        result = (result + (text != null ? text.hashCode() : 0));
        result = result * 31;
        text = this.bookName;
        result = (result + (text != null ? text.hashCode() : 0));
        result = result * 31;
        text = this.bookId;
        result = ((result + (text != null ? text.hashCode() : 0)) * 31) + this.index;
        result = result * 31;
        text = this.date;
        return result + (text != null ? text.hashCode() : 0);
    }


}
