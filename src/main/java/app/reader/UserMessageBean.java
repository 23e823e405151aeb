/*
 * Holds one message as three strings (sender, content and date), filled by Gson through their
 * keys. No constructor is declared, so Java supplies the default no-argument one and every field
 * starts as null. equals, hashCode and toString use the order sender, content, date, and each of
 * them accepts null fields.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class UserMessageBean implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("date")
    public String date;
    @SerializedName("sender")
    public String sender;

    public final String getContent() {
        return this.content;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getSender() {
        return this.sender;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof app.reader.UserMessageBean)) {
                return false;
            } else {
                UserMessageBean other = (UserMessageBean) o;
                if (!Intrinsics.areEqual(this.sender, other.sender)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.content, other.content)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.date, other.date)) {
                    return false;
                }
            }
        }

        return true;
    }

    public int hashCode() {
        // Null fields count as 0, so a message with only date set hashes to date.hashCode().
        int result = this.sender != null ? this.sender.hashCode() : 0;
        result = result * 31 + (this.content != null ? this.content.hashCode() : 0);
        result = result * 31 + (this.date != null ? this.date.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "UserMessageBean(sender=" + this.sender + ", content=" + this.content + ", date=" + this.date + ")";
    }

}
