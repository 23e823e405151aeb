/*
 * Holds the six strings of a table-of-contents rule. Gson maps them by the SerializedName keys,
 * and any missing one defaults to an empty string. The Parcelable support lets the rule cross
 * Android component boundaries, and writeToParcel and TocRuleCreator must agree on field order.
 */
package com.dalvorio.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 目录规则
 * @property chapterList String 目录列表
 * @property chapterName String 章节名称
 * @property chapterUrl String 章节链接
 * @property isVip String 是否Vip
 * @property updateTime String 更新时间
 * @property nextTocUrl String 目录下页链接
 */
data class TocRule (
    @SerializedName("chapterList")  val chapterList: String = "",
    @SerializedName("chapterName")  val chapterName: String = "",
    @SerializedName("chapterUrl")   val chapterUrl: String  = "",
    @SerializedName("isVip")        val isVip: String       = "",
    @SerializedName("updateTime")   val updateTime: String = "",
    @SerializedName("nextTocUrl")   val nextTocUrl: String = "",
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the six fields in constructor order; createFromParcel reads them back by position, so
     * reordering or adding a field here needs the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterList)
        parcel.writeString(chapterName)
        parcel.writeString(chapterUrl)
        parcel.writeString(isVip)
        parcel.writeString(updateTime)
        parcel.writeString(nextTocUrl)
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<TocRule> = TocRuleCreator()
    }

    class TocRuleCreator:Parcelable.Creator<TocRule>{
        /**
         * Arguments are read in declaration order, and a null string from the parcel becomes an
         * empty string, matching the constructor defaults.
         */
        override fun createFromParcel(parcel: Parcel): TocRule = TocRule(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
        )

        override fun newArray(n: Int): Array<TocRule?> = arrayOfNulls(n)
    }
}
