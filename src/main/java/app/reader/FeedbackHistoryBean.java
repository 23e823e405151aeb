/*
 * Gson-bound record of one feedback entry: its id, text, date, version and shot link, plus any
 * reply with its date and flag. Values are read through getters only. Equality, hashing and
 * toString cover all eight fields, led by fid.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackHistoryBean implements Serializable {
    @SerializedName("content") 
    public String content; 
    @SerializedName("date") 
    public String date; 
    @SerializedName("fid") 
    public int fid; 
    /**
     * Bound from the key isReply, and returned by the getter isReply.
     */
    @SerializedName("isReply") 
    public boolean reply; 
    @SerializedName("replyContent") 
    public String replyContent; 
    @SerializedName("replyDate") 
    public String replyDate; 
    @SerializedName("shotUrl") 
    public String shotUrl; 
    @SerializedName("ver") 
    public String ver; 

public final int getFid() { return this.fid; } 
public final String getDate() { return this.date; } 
public final String getReplyContent() { return this.replyContent; } 
public final String getReplyDate() { return this.replyDate; } 
public final String getShotUrl() { return this.shotUrl; } 
public final String getVer() { return this.ver; } 
public final String getContent() { return this.content; } 
public final boolean isReply() { return this.reply; } 
@Override
public boolean equals(Object other) { if(this != other) { if(other instanceof FeedbackHistoryBean) { FeedbackHistoryBean bean = (FeedbackHistoryBean)other; if(this.fid == bean.fid && Intrinsics.areEqual(this.content, bean.content) && Intrinsics.areEqual(this.date, bean.date) && Intrinsics.areEqual(this.ver, bean.ver) && Intrinsics.areEqual(this.shotUrl, bean.shotUrl) && Intrinsics.areEqual(this.replyContent, bean.replyContent) && Intrinsics.areEqual(this.replyDate, bean.replyDate) && this.reply == bean.reply) { return true; } } return false; } else { return true; } } 
/**
 * Starts from fid itself, then folds content, date, ver, shotUrl, replyContent and replyDate with
 * multiplier 31 and 0 for null, and finally reply as 1 or 0. With fid 0, null strings and reply
 * true, the result is 1.
 */
@Override
public int hashCode() {
    int result = this.fid;
    result = result * 31 + (this.content != null ? this.content.hashCode() : 0);
    result = result * 31 + (this.date != null ? this.date.hashCode() : 0);
    result = result * 31 + (this.ver != null ? this.ver.hashCode() : 0);
    result = result * 31 + (this.shotUrl != null ? this.shotUrl.hashCode() : 0);
    result = result * 31 + (this.replyContent != null ? this.replyContent.hashCode() : 0);
    result = result * 31 + (this.replyDate != null ? this.replyDate.hashCode() : 0);
    result = result * 31 + (this.reply ? 1 : 0);
    return result;
}
/**
 * Prints reply under its JSON label isReply.
 */
@Override
public String toString() { return "FeedbackHistoryBean(fid=" + this.fid + ", content=" + this.content + ", date=" + this.date + ", ver=" + this.ver + ", shotUrl=" + this.shotUrl + ", replyContent=" + this.replyContent + ", replyDate=" + this.replyDate + ", isReply=" + this.reply + ")"; } 
}
