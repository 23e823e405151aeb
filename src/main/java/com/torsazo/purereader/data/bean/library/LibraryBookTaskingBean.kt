/*
 * Holds the state of a task tied to a book and its chapter list: status flags, the current chapter
 * name, done and error counts, and a timestamp. The same object can be mapped by Gson through the
 * SerializedName keys, written with Java serialization, or sent through a Parcel. For the Parcel
 * path, writeToParcel and LibraryBookTaskingBeanCreator.createFromParcel must walk the fields in
 * exactly the same order. The status fields are vars and are updated in place, while taskId, book
 * and chapters cannot be reassigned.
 */
package com.torsazo.purereader.data.bean.library

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torsazo.purereader.data.bean.book.base.BookBean
import com.torsazo.purereader.data.bean.book.base.ChapterBean
import java.io.Serializable

/**
 * 书籍映射类
 * @property taskId String
 * @property isNetFail Boolean
 * @property isPause Boolean
 * @property isCancel Boolean
 * @property isDone Boolean
 * @property isFail Boolean
 * @property nowChapterName String
 * @property doneCount Int
 * @property errCount Int
 * @property book BookBean
 * @property chapters ArrayList<ChapterBean>
 * @property timestap Long
 */
data class LibraryBookTaskingBean(
    @SerializedName("taskId")      val taskId: String,
    @SerializedName("isNetFail")   var isNetFail: Boolean,
    @SerializedName("isPause")     var isPause: Boolean,
    @SerializedName("isCancel")    var isCancel: Boolean,
    @SerializedName("isDone")      var isDone: Boolean,
    @SerializedName("isFail")      var isFail: Boolean,
    @SerializedName("nowChapterName")   var nowChapterName: String,
    @SerializedName("doneCount")   var doneCount: Int,
    @SerializedName("errCount")   var errCount: Int,
    @SerializedName("book")        val book: BookBean,
    @SerializedName("chapters")        val chapters: ArrayList<ChapterBean>,
    @SerializedName("timestap")   var timestap: Long,
): Serializable,Parcelable {

    override fun describeContents(): Int = 0
    /**
     * The field order here is the wire format. createFromParcel reads the same sequence, so any
     * change must be mirrored there. Booleans are written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, n: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(if (isNetFail) 1 else 0)
        parcel.writeInt(if (isPause) 1 else 0)
        parcel.writeInt(if (isCancel) 1 else 0)
        parcel.writeInt(if (isDone) 1 else 0)
        parcel.writeInt(if (isFail) 1 else 0)
        parcel.writeString(nowChapterName)
        parcel.writeInt(doneCount)
        parcel.writeInt(errCount)
        // The book is written inline by its own writeToParcel rather than as a nested parcelable,
        // so BookBean.CREATOR must read it at exactly this position.
        book.writeToParcel(parcel,n)
        // The chapter count goes first so the reader knows how many serialized entries follow; an
        // empty list writes just 0.
        parcel.writeInt(chapters.size)
        chapters.forEach {
            parcel.writeSerializable(it)
        }
        parcel.writeLong(timestap)

    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryBookTaskingBean> = LibraryBookTaskingBeanCreator()
    }

    class LibraryBookTaskingBeanCreator : Parcelable.Creator<LibraryBookTaskingBean>{
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): LibraryBookTaskingBean {
            // The non-null assertions match writeToParcel, which always writes the non-null taskId
            // and nowChapterName strings.
            val taskId = parcel.readString()!!
            // Any non-zero int reads as true, the inverse of the 1/0 encoding.
            val isNetFail = parcel.readInt() != 0
            val isPause = parcel.readInt() != 0
            val isCancel = parcel.readInt() != 0
            val isDone = parcel.readInt() != 0
            val isFail = parcel.readInt() != 0
            val nowChapterName = parcel.readString()!!
            val doneCount = parcel.readInt()
            val errCount = parcel.readInt()
            val book = BookBean.CREATOR.createFromParcel(parcel)
            val cCount = parcel.readInt()
            // Elements are collected as Any? and the whole list is cast when the object is built.
            val chapters = ArrayList<Any?>(cCount)
            for (i in 0 until cCount){
                chapters.add(parcel.readSerializable())
            }
            val timestap = parcel.readLong()
            return LibraryBookTaskingBean(taskId, isNetFail, isPause, isCancel, isDone, isFail, nowChapterName, doneCount,errCount, book, chapters as ArrayList<ChapterBean>,timestap)

        }

        override fun newArray(n: Int): Array<LibraryBookTaskingBean?> = arrayOfNulls(n)
    }

    /**
     * Compares all twelve properties, the same set that hashCode mixes, so equal objects keep
     * equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LibraryBookTaskingBean) return false

        if (taskId != other.taskId) return false
        if (isNetFail != other.isNetFail) return false
        if (isPause != other.isPause) return false
        if (isCancel != other.isCancel) return false
        if (isDone != other.isDone) return false
        if (isFail != other.isFail) return false
        if (nowChapterName != other.nowChapterName) return false
        if (doneCount != other.doneCount) return false
        if (errCount != other.errCount) return false
        if (book != other.book) return false
        if (chapters != other.chapters) return false
        if (timestap != other.timestap) return false

        return true
    }

    /**
     * Combines the properties with the usual 31 multiplier and hashes booleans as 1 or 0. Because
     * the mutable flags, counters and timestamp take part, the hash changes whenever they are
     * updated.
     */
    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + (if (isNetFail) 1 else 0)
        result = 31 * result + (if (isPause) 1 else 0)
        result = 31 * result + (if (isCancel) 1 else 0)
        result = 31 * result + (if (isDone) 1 else 0)
        result = 31 * result + (if (isFail) 1 else 0)
        result = 31 * result + nowChapterName.hashCode()
        result = 31 * result + doneCount
        result = 31 * result + errCount
        result = 31 * result + book.hashCode()
        result = 31 * result + chapters.hashCode()
        result = 31 * result + timestap.hashCode()
        return result
    }

    /**
     * Lists every property, including the whole chapter list, so the output grows with the number
     * of chapters.
     */
    override fun toString(): String {
        return "LibraryBookTaskingBean(taskId=$taskId, isNetFail=$isNetFail, isPause=$isPause, isCancel=$isCancel, isDone=$isDone, isFail=$isFail, nowChapterName=$nowChapterName, doneCount=$doneCount, errCount=$errCount, book=$book, chapters=$chapters, timestap=$timestap)"
    }


}
