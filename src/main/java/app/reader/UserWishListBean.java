/*
 * Holds one wish-list record in nineteen public fields filled by Gson through their keys. They are
 * the user strings and ints, the wishContent, tags, replyContent, appVer and date strings, the
 * ints status0 to status3, fid, equalDemand and achieveStatus, and the ifIequalDemand flag. No
 * constructor is declared, so an instance starts from Java defaults (0, false, null) before its
 * fields are set. The class does not implement Serializable, so writing an instance with Java
 * object serialization throws NotSerializableException.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class UserWishListBean {
    @SerializedName("appVer")
    public String appVer;
    @SerializedName("equalDemand")
    public int equalDemand;
    @SerializedName("fid")
    public int fid;
    /**
     * The field name and the JSON key are both ifIequalDemand. Its accessors are getIfIequalDemand
     * and setIfIequalDemand.
     */
    @SerializedName("ifIequalDemand")
    public boolean ifIequalDemand;
    @SerializedName("status0")
    public int status0;
    @SerializedName("status1")
    public int status1;
    @SerializedName("status2")
    public int status2;
    @SerializedName("status3")
    public int status3;
    @SerializedName("userLevel")
    public int userLevel;
    @SerializedName("userSex")
    public int userSex;
    @SerializedName("date")
    public String date;
    @SerializedName("replyContent")
    public String replyContent;
    @SerializedName("tags")
    public String tags;
    @SerializedName("userAvator")
    public String userAvator;
    @SerializedName("userId")
    public String userId;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userNick")
    public String userNick;
    @SerializedName("wishContent")
    public String wishContent;
    @SerializedName("achieveStatus")
    public int achieveStatus;

    public final String getAppVer() {
        return this.appVer;
    }

    public final int getEqualDemand() {
        return this.equalDemand;
    }

    public final int getFid() {
        return this.fid;
    }

    public final int getStatus0() {
        return this.status0;
    }

    public final int getStatus1() {
        return this.status1;
    }

    public final int getStatus2() {
        return this.status2;
    }

    public final int getStatus3() {
        return this.status3;
    }

    public final int getUserLevel() {
        return this.userLevel;
    }

    public final int getUserSex() {
        return this.userSex;
    }

    /**
     * setEqualDemand and setIfIequalDemand are the only setters. Both values take part in equals
     * and hashCode, so an instance kept in a hash-based collection should be removed before either
     * changes and added back afterwards.
     */
    public final void setEqualDemand(int equalDemand) {
        this.equalDemand = equalDemand;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getReplyContent() {
        return this.replyContent;
    }

    public final String getTags() {
        return this.tags;
    }

    public final String getUserAvator() {
        return this.userAvator;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUserNick() {
        return this.userNick;
    }

    public final String getWishContent() {
        return this.wishContent;
    }

    public final boolean getIfIequalDemand() {
        return this.ifIequalDemand;
    }

    public final void setIfIequalDemand(boolean ifIequalDemand) {
        this.ifIequalDemand = ifIequalDemand;
    }

    public final int getAchieveStatus() {
        return this.achieveStatus;
    }

    /**
     * Compares the same nineteen fields that hashCode combines. The ints and the flag are checked
     * with !=, and the strings go through Intrinsics.areEqual.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof app.reader.UserWishListBean)) {
                return false;
            } else {
                UserWishListBean other = (UserWishListBean) o;
                // The checks run in the same order as hashCode and stop at the first difference.
                // The five ints status0 to status3 and fid are compared before any string.
                if (this.status0 != other.status0) {
                    return false;
                } else if (this.status1 != other.status1) {
                    return false;
                } else if (this.status2 != other.status2) {
                    return false;
                } else if (this.status3 != other.status3) {
                    return false;
                } else if (this.fid != other.fid) {
                    return false;
                } else if (!Intrinsics.areEqual(this.userAvator, other.userAvator)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.userName, other.userName)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.userNick, other.userNick)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.userId, other.userId)) {
                    return false;
                } else if (this.userSex != other.userSex) {
                    return false;
                } else if (this.userLevel != other.userLevel) {
                    return false;
                } else if (!Intrinsics.areEqual(this.wishContent, other.wishContent)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.appVer, other.appVer)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.tags, other.tags)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.replyContent, other.replyContent)) {
                    return false;
                } else if (this.equalDemand != other.equalDemand) {
                    return false;
                } else if (this.ifIequalDemand != other.ifIequalDemand) {
                    return false;
                } else if (this.achieveStatus != other.achieveStatus) {
                    return false;
                } else if (!Intrinsics.areEqual(this.date, other.date)) {
                    return false;
                }
            }
        }

        return true;
    }

    public int hashCode() {
        // Computes a polynomial hash: the running value is multiplied by 31 before each next field
        // is added. The order is status0, status1, status2, status3, fid, userAvator, userName,
        // userNick, userId, userSex, userLevel, wishContent, appVer, tags, replyContent,
        // equalDemand, ifIequalDemand, achieveStatus, date. Example: status0 1 and status1 2 give
        // 1*31 + 2 = 33 before status2 is folded in, and null strings add 0.
        int result = ((((((this.status0 * 31 + this.status1) * 31 + this.status2) * 31 + this.status3) * 31 + this.fid) * 31 + (this.userAvator != null ? this.userAvator.hashCode() : 0)) * 31 + (this.userName != null ? this.userName.hashCode() : 0)) * 31 + (this.userNick != null ? this.userNick.hashCode() : 0);
        int fieldHash = this.userId != null ? this.userId.hashCode() : 0;
        result = ((result * 31 + fieldHash) * 31 + this.userSex) * 31 + this.userLevel;
        result = (result * 31 + (this.wishContent != null ? this.wishContent.hashCode() : 0)) * 31 + (this.appVer != null ? this.appVer.hashCode() : 0);
        fieldHash = this.tags != null ? this.tags.hashCode() : 0;
        result = (result * 31 + fieldHash) * 31 + (this.replyContent != null ? this.replyContent.hashCode() : 0);
        // ifIequalDemand contributes 1 or 0, while equalDemand and achieveStatus add their raw int
        // values.
        result = ((result * 31 + this.equalDemand) * 31 + (this.ifIequalDemand ? 1 : 0)) * 31 + this.achieveStatus;
        fieldHash = this.date != null ? this.date.hashCode() : 0;
        return result * 31 + fieldHash;
    }

    public String toString() {
        // Prints every field, user identifiers included, in the same order as hashCode.
        return "UserWishListBean(status0=" + this.status0 + ", status1=" + this.status1 + ", status2=" + this.status2 + ", status3=" + this.status3 + ", fid=" + this.fid + ", userAvator=" + this.userAvator + ", userName=" + this.userName + ", userNick=" + this.userNick + ", userId=" + this.userId + ", userSex=" + this.userSex + ", userLevel=" + this.userLevel + ", wishContent=" + this.wishContent + ", appVer=" + this.appVer + ", tags=" + this.tags + ", replyContent=" + this.replyContent + ", equalDemand=" + this.equalDemand + ", ifIequalDemand=" + this.ifIequalDemand + ", achieveStatus=" + this.achieveStatus + ", date=" + this.date + ")";
    }
}
