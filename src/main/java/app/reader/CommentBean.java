/*
 * Gson-bound record of one comment and its author: text, date, picture link, floor name, reply and
 * favourite counts, pinned flag, notice text, and the author's id, nick, name, avatar, sex and
 * level. Apart from the two setters for favCount and ifIfavThis, values come only from the JSON.
 * Equality, hashing and toString cover all seventeen fields, starting with noticeContent.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class CommentBean implements Serializable {
    @SerializedName("content") 
    public String content; 
    /**
     * Read back through getTotalCount; no getter carries the name count.
     */
    @SerializedName("count") 
    public int count; 
    @SerializedName("date") 
    public String date; 
    @SerializedName("favCount") 
    public int favCount; 
    @SerializedName("floorName") 
    public String floorName; 
    /**
     * Read by isIfIfavThis and changed by setIfIfavThis; it and favCount are the only fields with
     * setters.
     */
    @SerializedName("ifIfavThis") 
    public boolean ifIfavThis; 
    @SerializedName("isTop") 
    public boolean isTop; 
    /**
     * Exposed through getNotice.
     */
    @SerializedName("noticeContent") 
    public String noticeContent; 
    @SerializedName("nid") 
    public int nid; 
    @SerializedName("picUrl") 
    public String picUrl; 
    @SerializedName("replyCount") 
    public int replyCount; 
    /**
     * Gson matches the key userAvator exactly as spelled.
     */
    @SerializedName("userAvator") 
    public String userAvator; 
    @SerializedName("userId") 
    public String userId; 
    @SerializedName("userLevel") 
    public int userLevel; 
    /**
     * userName has no getter; only equals, hashCode and toString read it.
     */
    @SerializedName("userName") 
    public String userName; 
    @SerializedName("userNick") 
    public String userNick; 
    @SerializedName("userSex") 
    public int userSex; 

public final int getTotalCount() { return this.count; } 
public final boolean isTop() { return this.isTop; } 
public final int getNid() { return this.nid; } 
public final String getNotice() { return this.noticeContent; } 
public final int getUserLevel() { return this.userLevel; } 
public final String getUserAvator() { return this.userAvator; } 
public final String getUserId() { return this.userId; } 
public final String getUserNick() { return this.userNick; } 
public final String getContent() { return this.content; } 
public final String getDate() { return this.date; } 
public final String getPicUrl() { return this.picUrl; } 
public final int getReplyCount() { return this.replyCount; } 
public final int getFavCount() { return this.favCount; } 
public final boolean isIfIfavThis() { return this.ifIfavThis; } 
public final String getFloorName() { return this.floorName; } 
public final int getUserSex() { return this.userSex; } 
/**
 * Both setters change fields that equals and hashCode read. A bean stored in a HashSet or used as
 * a HashMap key must be removed before the change and added back after it, or lookups will miss
 * it.
 */
public final void setIfIfavThis(boolean ifIfavThis) { this.ifIfavThis = ifIfavThis; } 
public final void setFavCount(int favCount) { this.favCount = favCount; } 
/**
 * The same reference is equal. Otherwise all seventeen fields must match: ints and flags by ==,
 * strings by null-safe areEqual.
 */
@Override
public boolean equals(Object other) { if(this != other) { if(other instanceof CommentBean) { CommentBean bean = (CommentBean)other; if(Intrinsics.areEqual(this.noticeContent, bean.noticeContent) && this.count == bean.count && this.nid == bean.nid && this.isTop == bean.isTop && Intrinsics.areEqual(this.floorName, bean.floorName) && Intrinsics.areEqual(this.userAvator, bean.userAvator) && Intrinsics.areEqual(this.userName, bean.userName) && Intrinsics.areEqual(this.userNick, bean.userNick) && Intrinsics.areEqual(this.userId, bean.userId) && this.userSex == bean.userSex && this.userLevel == bean.userLevel && Intrinsics.areEqual(this.content, bean.content) && Intrinsics.areEqual(this.date, bean.date) && Intrinsics.areEqual(this.picUrl, bean.picUrl) && this.replyCount == bean.replyCount && this.favCount == bean.favCount && this.ifIfavThis == bean.ifIfavThis) { return true; } } return false; } else { return true; } } 
@Override
public int hashCode() {
    // Folds the fields in equals order with multiplier 31: ints are added as they stand, flags as
    // 1 or 0, nulls as 0. Example: with only favCount 3 set, its step gives 3 and ifIfavThis's
    // step makes it 93; setIfIfavThis(true) then gives 94.
    int result = this.noticeContent != null ? this.noticeContent.hashCode() : 0;
    result = result * 31 + this.count;
    result = result * 31 + this.nid;
    result = result * 31 + (this.isTop ? 1 : 0);
    result = result * 31 + (this.floorName != null ? this.floorName.hashCode() : 0);
    result = result * 31 + (this.userAvator != null ? this.userAvator.hashCode() : 0);
    result = result * 31 + (this.userName != null ? this.userName.hashCode() : 0);
    result = result * 31 + (this.userNick != null ? this.userNick.hashCode() : 0);
    result = result * 31 + (this.userId != null ? this.userId.hashCode() : 0);
    result = result * 31 + this.userSex;
    result = result * 31 + this.userLevel;
    result = result * 31 + (this.content != null ? this.content.hashCode() : 0);
    result = result * 31 + (this.date != null ? this.date.hashCode() : 0);
    result = result * 31 + (this.picUrl != null ? this.picUrl.hashCode() : 0);
    result = result * 31 + this.replyCount;
    result = result * 31 + this.favCount;
    result = result * 31 + (this.ifIfavThis ? 1 : 0);
    return result;
}
@Override
public String toString() { return "CommentBean(noticeContent=" + this.noticeContent + ", count=" + this.count + ", nid=" + this.nid + ", isTop=" + this.isTop + ", floorName=" + this.floorName + ", userAvator=" + this.userAvator + ", userName=" + this.userName + ", userNick=" + this.userNick + ", userId=" + this.userId + ", userSex=" + this.userSex + ", userLevel=" + this.userLevel + ", content=" + this.content + ", date=" + this.date + ", picUrl=" + this.picUrl + ", replyCount=" + this.replyCount + ", favCount=" + this.favCount + ", ifIfavThis=" + this.ifIfavThis + ")"; } 
}
