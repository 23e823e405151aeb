/*
 * Holds one comment entry read from JSON, and the annotations give the key for each field. Readers
 * go through the getters. Only the like count and the caller's like flag can be changed later,
 * through their setters. equals, hashCode and toString all cover the same thirteen fields, so two
 * entries compare equal only when every value matches.
 */
package app.reader;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * No constructor is declared, so an instance starts with Java defaults (0, false, null) until a
 * JSON reader or a caller fills the public fields. Any of the string fields may therefore be null.
 */
public final class CommentFloor implements Serializable {
    @SerializedName("nid")
    public int commentId;
    @SerializedName("isTop")
    public boolean top;
    @SerializedName("isMineFlMain")
    public boolean mineFlMain;
    @SerializedName("isFlMain")
    public boolean flMain;
    @SerializedName("userAvator")
    public String avatar;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userNick")
    public String nickName;
    @SerializedName("userId")
    public String userId;
    @SerializedName("content")
    public String content;
    @SerializedName("date")
    public String date;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("favCount")
    public int favCount;
    @SerializedName("ifIfavThis")
    public boolean favThis;

    public final String getContent() {
        return content;
    }

    public final int getCommentId() {
        return commentId;
    }

    public final boolean isMineFlMain() {
        return mineFlMain;
    }

    public final boolean isTop() {
        return top;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getNickName() {
        return nickName;
    }

    public final int getFavCount() {
        return favCount;
    }

    public final boolean isFlMain() {
        return flMain;
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public final String getAvatar() {
        return avatar;
    }

    /**
     * favCount and favThis both feed equals and hashCode. Changing either on an entry held as a
     * HashMap key or HashSet element gives it a different hash, and lookups then no longer find
     * it.
     */
    public final void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public final String getDate() {
        return date;
    }

    public final boolean isFavThis() {
        return favThis;
    }

    public final void setFavThis(boolean favThis) {
        this.favThis = favThis;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CommentFloor) {
                final CommentFloor it = (CommentFloor) other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
                // first value, so a null field matches only another null. The && chain stops at
                // the first field that differs.
                if (this.commentId == it.commentId && this.top == it.top && this.mineFlMain == it.mineFlMain && this.flMain == it.flMain && Intrinsics.areEqual(
                        this.avatar, it.avatar
                ) && Intrinsics.areEqual(this.userName, it.userName) && Intrinsics.areEqual(
                        this.nickName, it.nickName
                ) && Intrinsics.areEqual(this.userId, it.userId) && Intrinsics.areEqual(
                        this.content, it.content
                ) && Intrinsics.areEqual(this.date, it.date) && Intrinsics.areEqual(
                        this.picUrl, it.picUrl
                ) && this.favCount == it.favCount && this.favThis == it.favThis
                ) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field, counting booleans
        // as 1 or 0. For commentId 5, top true and both floor flags false, the value after these
        // three fields is ((5*31+1)*31)*31 = 149916. int arithmetic wraps silently on overflow.
        int commentIdBit = commentId * 31;
        final boolean top = this.top;
        if (top) {
            commentIdBit += 1;
        }
        int mineFlMainBit = commentIdBit * 31;
        final boolean mineFlMain = this.mineFlMain;
        if (mineFlMain) {
            mineFlMainBit += 1;
        }
        int flMainBit = mineFlMainBit * 31;
        final boolean flMain = this.flMain;
        if (flMain) {
            flMainBit += 1;
        }
        // Null strings add 0, which matches the null handling in equals, so equal entries always
        // hash alike.
        return ((((((((flMainBit * 31 +
                (avatar != null ? avatar.hashCode() : 0)) * 31 +
                (userName != null ? userName.hashCode() : 0)) * 31 +
                (nickName != null ? nickName.hashCode() : 0)) * 31 +
                (userId != null ? userId.hashCode() : 0)) * 31 +
                (content != null ? content.hashCode() : 0)) * 31 +
                (date != null ? date.hashCode() : 0)) * 31 +
                (picUrl != null ? picUrl.hashCode() : 0)) * 31 +
                favCount) * 31 +
                (favThis ? 1 : 0);
    }

    @Override
    public String toString() {
        // The labels follow the SerializedName keys, not the Java field names.
        return "CommentFloorBean(nid=" + commentId + ", isTop=" + top + ", isMineFlMain=" + mineFlMain +
                ", isFlMain=" + flMain + ", userAvator=" + avatar + ", userName=" + userName +
                ", userNick=" + nickName + ", userId=" + userId + ", content=" + content +
                ", date=" + date + ", picUrl=" + picUrl + ", favCount=" + favCount + ", ifIfavThis=" + favThis + ")";
    }
}
