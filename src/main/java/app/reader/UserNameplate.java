/*
 * Holds one user's profile as read from JSON, with each field mapped to its key by an annotation.
 * The fields are strings, int and long counters and boolean switches. The fields are public and
 * there is no constructor or setter, so values come from direct assignment or from a JSON reader.
 * equals and hashCode walk all twenty-four fields in declared order, and toString prints them
 * under their JSON key names.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

/**
 * With no constructor declared, every string starts as null, every number at 0 and every flag at
 * false until filled.
 */
public final class UserNameplate implements Serializable {
    @SerializedName("userName")
    public String userName;
    @SerializedName("userAvator")
    public String avatar;
    @SerializedName("userNick")
    public String nick;
    @SerializedName("userSignature")
    public String signature;
    /**
     * sex is an int code, not a string, so equals compares it with == and hashCode adds it
     * directly.
     */
    @SerializedName("userSex")
    public int sex;
    @SerializedName("userPhone")
    public String phone;
    @SerializedName("userEmail")
    public String email;
    @SerializedName("userBirth")
    public String birth;
    @SerializedName("userConst")
    public String constellation;
    @SerializedName("userQQ")
    public String qq;
    @SerializedName("userCity")
    public String city;
    @SerializedName("isBindQQ")
    public boolean bindQQ;
    @SerializedName("isBindWeChat")
    public boolean bindWeChat;
    @SerializedName("userMsgCount")
    public int msgCount;
    /**
     * coin is the only long field. equals compares it with ==, and hashCode folds it to an int
     * with Long.hashCode, which XORs its high and low 32 bits.
     */
    @SerializedName("userCoin")
    public long coin;
    @SerializedName("userLevel")
    public int level;
    @SerializedName("userWishFirst")
    public String wishFirst;
    @SerializedName("isSignUp")
    public boolean signUp;
    @SerializedName("userSignUpText")
    public String signUpText;
    @SerializedName("userNoSignUpText")
    public String noSignUpText;
    @SerializedName("userTimeRankingText")
    public String timeRankingText;
    @SerializedName("isPrvUserPanel")
    public boolean prvUserPanel;
    @SerializedName("isPrvUserReadTime")
    public boolean prvUserReadTime;
    @SerializedName("isAutoSync")
    public boolean autoSync;

    public final String getAvatar() {
        return avatar;
    }

    public final String getBirth() {
        return birth;
    }

    public final int getSex() {
        return sex;
    }

    public final String getConstellation() {
        return constellation;
    }

    public final String getEmail() {
        return email;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getNick() {
        return nick;
    }

    public final String getNoSignUpText() {
        return noSignUpText;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getQq() {
        return qq;
    }

    public final String getSignUpText() {
        return signUpText;
    }

    public final String getSignature() {
        return signature;
    }

    public final String getTimeRankingText() {
        return timeRankingText;
    }

    public final String getWishFirst() {
        return wishFirst;
    }

    public final long getCoin() {
        return coin;
    }

    public final boolean isBindQQ() {
        return bindQQ;
    }

    public final String getCity() {
        return city;
    }

    public final boolean isPrvUserPanel() {
        return prvUserPanel;
    }

    public final boolean isPrvUserReadTime() {
        return prvUserReadTime;
    }

    public final boolean isSignUp() {
        return signUp;
    }

    public final int getLevel() {
        return level;
    }

    public final int getMsgCount() {
        return msgCount;
    }

    public final boolean isBindWeChat() {
        return bindWeChat;
    }

    public final boolean isAutoSync() {
        return autoSync;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserNameplate) {
                final UserNameplate it = (UserNameplate) other;
                // String fields go through Intrinsics.areEqual, so two nulls match, while
                // primitive fields use ==.
                if (Intrinsics.areEqual(this.userName, it.userName) && Intrinsics.areEqual(
                        this.avatar, it.avatar
                ) && Intrinsics.areEqual(this.nick, it.nick) && Intrinsics.areEqual(
                        this.signature, it.signature
                ) && this.sex == it.sex && Intrinsics.areEqual(
                        this.phone, it.phone
                ) && Intrinsics.areEqual(this.email, it.email) && Intrinsics.areEqual(
                        this.birth, it.birth
                ) && Intrinsics.areEqual(this.constellation, it.constellation) && Intrinsics.areEqual(
                        this.qq, it.qq
                ) && Intrinsics.areEqual(this.city, it.city) && this.bindQQ == it.bindQQ && this.bindWeChat == it.bindWeChat && this.msgCount == it.msgCount && this.coin == it.coin && this.level == it.level && Intrinsics.areEqual(
                        this.wishFirst, it.wishFirst
                ) && this.signUp == it.signUp && Intrinsics.areEqual(
                        this.signUpText, it.signUpText
                ) && Intrinsics.areEqual(this.noSignUpText, it.noSignUpText) && Intrinsics.areEqual(
                        this.timeRankingText, it.timeRankingText
                ) && this.prvUserPanel == it.prvUserPanel && this.prvUserReadTime == it.prvUserReadTime && this.autoSync == it.autoSync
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
        // The hash is built in stages on one running value. For each field, the value is
        // multiplied by 31 and the field's own hash is added, with null strings as 0 and flags as
        // 0 or 1. The stages only split one long expression, so any other split gives the same
        // number as long as the field order stays the same.
        int bitArray = (((userName != null ? userName.hashCode() : 0) * 31 +
                (avatar != null ? avatar.hashCode() : 0)) * 31 +
                (nick != null ? nick.hashCode() : 0)) * 31 +
                (signature != null ? signature.hashCode() : 0);
        bitArray = ((((((bitArray * 31 +
                sex) * 31 +
                (phone != null ? phone.hashCode() : 0)) * 31 +
                (email != null ? email.hashCode() : 0)) * 31 +
                (birth != null ? birth.hashCode() : 0)) * 31 +
                (constellation != null ? constellation.hashCode() : 0)) * 31 +
                (qq != null ? qq.hashCode() : 0)) * 31 +
                (city != null ? city.hashCode() : 0);
        // tempNumber is reused for every flag and is reset to 0 before each test. Without the
        // reset, a true from an earlier flag would carry over into a later false one.
        int tempNumber = 0;
        if (bindQQ) {
            tempNumber = 1;
        }
        bitArray = bitArray * 31 + tempNumber;
        tempNumber = 0;
        if (bindWeChat) {
            tempNumber = 1;
        }
        // Worked example for this stage: with the running value at 0, bindWeChat true, msgCount 2,
        // coin 0, level 1 and a null wishFirst, the result is ((((0*31+1)*31+2)*31+0)*31+1)*31+0 =
        // 983134.
        bitArray = ((((bitArray * 31 +
                tempNumber) * 31 +
                msgCount) * 31 +
                Long.hashCode(coin)) * 31 +
                level) * 31 +
                (wishFirst != null ? wishFirst.hashCode() : 0);
        tempNumber = 0;
        if (signUp) {
            tempNumber = 1;
        }
        bitArray = (((bitArray * 31 + tempNumber) * 31 +
                (signUpText != null ? signUpText.hashCode() : 0)) * 31 +
                (noSignUpText != null ? noSignUpText.hashCode() : 0)) * 31 +
                (timeRankingText != null ? timeRankingText.hashCode() : 0);
        tempNumber = 0;
        if (prvUserPanel) {
            tempNumber = 1;
        }
        bitArray = bitArray * 31 + tempNumber;
        tempNumber = 0;
        if (prvUserReadTime) {
            tempNumber = 1;
        }
        bitArray = bitArray * 31 + tempNumber;
        tempNumber = 0;
        if (autoSync) {
            tempNumber = 1;
        }
        // int arithmetic wraps silently, so the final hash is often negative, which HashMap and
        // HashSet accept.
        return bitArray * 31 +
                tempNumber;
    }

    @Override
    public String toString() {
        // The labels are the SerializedName names, such as userAvator and userConst, not the Java field
        // names.
        return "UserNameplateBean(userName=" + userName + ", userAvator=" + avatar +
                ", userNick=" + nick + ", userSignature=" + signature + ", userSex=" + sex +
                ", userPhone=" + phone + ", userEmail=" + email + ", userBirth=" + birth +
                ", userConst=" + constellation + ", userQQ=" + qq + ", userCity=" + city +
                ", isBindQQ=" + bindQQ + ", isBindWeChat=" + bindWeChat + ", userMsgCount=" + msgCount +
                ", userCoin=" + coin + ", userLevel=" + level + ", userWishFirst=" + wishFirst +
                ", isSignUp=" + signUp + ", userSignUpText=" + signUpText + ", userNoSignUpText=" + noSignUpText +
                ", userTimeRankingText=" + timeRankingText + ", isPrvUserPanel=" + prvUserPanel +
                ", isPrvUserReadTime=" + prvUserReadTime + ", isAutoSync=" + autoSync + ")";
    }
}
