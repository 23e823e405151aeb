/*
 * Gson-bound holder of values read from a JSON reply: version and update texts, notice fields,
 * library and comment links, six flags and a list of wish-list tags. Fields are public and exposed
 * again through getters. Equality, hashing and toString cover all seventeen fields in one fixed
 * order, which differs from the declaration order. A key missing from the JSON leaves its field at
 * the Java default, false or null.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfoBean implements Serializable {
    @SerializedName("commentUrl") 
    public String commentUrl; 
    @SerializedName("disableLibraryContent") 
    public String disableLibraryContent; 
    @SerializedName("downloadUrl") 
    public String downloadUrl; 
    /**
     * Flag fields drop the is-prefix of their keys. Gson matches the SerializedName string, here
     * isEnableLibrary, so renaming the field alone leaves the wire format unchanged.
     */
    @SerializedName("isEnableLibrary") 
    public boolean enableLibrary; 
    @SerializedName("isEnablePure") 
    public boolean enablePure; 
    @SerializedName("isEnableSign") 
    public boolean enableSign; 
    @SerializedName("isForceUpdate") 
    public boolean forceUpdate; 
    /**
     * Gson matches the key exactly as spelled, igornedUpdate, while the field is named
     * ignoredUpdate; editing the annotation string changes which key binds.
     */
    @SerializedName("igornedUpdate") 
    public boolean ignoredUpdate; 
    @SerializedName("libraryUrl") 
    public String libraryUrl; 
    @SerializedName("noticeContent") 
    public String noticeContent; 
    @SerializedName("noticeMark") 
    public String noticeMark; 
    @SerializedName("noticeTitle") 
    public String noticeTitle; 
    @SerializedName("nowVerUpdateInfo") 
    public String nowVerUpdateInfo; 
    @SerializedName("isShowNotice") 
    public boolean showNotice; 
    @SerializedName("updateInfo") 
    public String updateInfo; 
    @SerializedName("version") 
    public String version; 
    /**
     * Gson builds the ArrayList and its WishListTagBean items from a JSON array. When the array is
     * absent or null in the reply the field stays null, so callers of getWishListTag must allow
     * for that.
     */
    @SerializedName("wishListTag") 
    public ArrayList<WishListTagBean> wishListTag; 

public final boolean isIgnoredUpdate() { return this.ignoredUpdate; } 
public final boolean isEnableLibrary() { return this.enableLibrary; } 
public final boolean isEnablePure() { return this.enablePure; } 
public final String getLibraryUrl() { return this.libraryUrl; } 
public final boolean isForceUpdate() { return this.forceUpdate; } 
public final String getNoticeMark() { return this.noticeMark; } 
public final String getNoticeTitle() { return this.noticeTitle; } 
public final String getNowVerUpdateInfo() { return this.nowVerUpdateInfo; } 
public final String getUpdateInfo() { return this.updateInfo; } 
public final String getVersion() { return this.version; } 
public final String getCommentUrl() { return this.commentUrl; } 
public final String getDisableLibraryContent() { return this.disableLibraryContent; } 
public final String getDownloadUrl() { return this.downloadUrl; } 
public final boolean isEnableSign() { return this.enableSign; } 
public final String getNoticeContent() { return this.noticeContent; } 
public final boolean isShowNotice() { return this.showNotice; } 
public final ArrayList<WishListTagBean> getWishListTag() { return this.wishListTag; } 
/**
 * The same reference returns true at once. Otherwise each of the seventeen fields must match:
 * booleans by ==, strings by null-safe areEqual, and wishListTag by ArrayList equality, element by
 * element in order.
 */
@Override
public boolean equals(Object other) { if(this != other) { if(other instanceof AppInfoBean) { AppInfoBean bean = (AppInfoBean)other; if(this.ignoredUpdate == bean.ignoredUpdate && Intrinsics.areEqual(this.version, bean.version) && Intrinsics.areEqual(this.commentUrl, bean.commentUrl) && Intrinsics.areEqual(this.libraryUrl, bean.libraryUrl) && this.enablePure == bean.enablePure && this.enableLibrary == bean.enableLibrary && Intrinsics.areEqual(this.disableLibraryContent, bean.disableLibraryContent) && Intrinsics.areEqual(this.downloadUrl, bean.downloadUrl) && this.forceUpdate == bean.forceUpdate && Intrinsics.areEqual(this.updateInfo, bean.updateInfo) && Intrinsics.areEqual(this.nowVerUpdateInfo, bean.nowVerUpdateInfo) && Intrinsics.areEqual(this.noticeTitle, bean.noticeTitle) && Intrinsics.areEqual(this.noticeContent, bean.noticeContent) && Intrinsics.areEqual(this.noticeMark, bean.noticeMark) && Intrinsics.areEqual(this.wishListTag, bean.wishListTag) && this.enableSign == bean.enableSign && this.showNotice == bean.showNotice) { return true; } } return false; } else { return true; } } 
@Override
public int hashCode() {
    // Starts from ignoredUpdate and folds the rest in equals order with multiplier 31, a flag
    // adding 1 or 0 and a null adding 0. Example: with only enableSign true its step gives 1 and
    // showNotice's step makes it 31; with only showNotice true the result is 1. Products wrap on
    // int overflow, which still gives the same hash for equal beans.
    int result = this.ignoredUpdate ? 1 : 0;
    result = result * 31 + (this.version != null ? this.version.hashCode() : 0);
    result = result * 31 + (this.commentUrl != null ? this.commentUrl.hashCode() : 0);
    result = result * 31 + (this.libraryUrl != null ? this.libraryUrl.hashCode() : 0);
    result = result * 31 + (this.enablePure ? 1 : 0);
    result = result * 31 + (this.enableLibrary ? 1 : 0);
    result = result * 31 + (this.disableLibraryContent != null ? this.disableLibraryContent.hashCode() : 0);
    result = result * 31 + (this.downloadUrl != null ? this.downloadUrl.hashCode() : 0);
    result = result * 31 + (this.forceUpdate ? 1 : 0);
    result = result * 31 + (this.updateInfo != null ? this.updateInfo.hashCode() : 0);
    result = result * 31 + (this.nowVerUpdateInfo != null ? this.nowVerUpdateInfo.hashCode() : 0);
    result = result * 31 + (this.noticeTitle != null ? this.noticeTitle.hashCode() : 0);
    result = result * 31 + (this.noticeContent != null ? this.noticeContent.hashCode() : 0);
    result = result * 31 + (this.noticeMark != null ? this.noticeMark.hashCode() : 0);
    result = result * 31 + (this.wishListTag != null ? this.wishListTag.hashCode() : 0);
    result = result * 31 + (this.enableSign ? 1 : 0);
    result = result * 31 + (this.showNotice ? 1 : 0);
    return result;
}
/**
 * Labels use the JSON key spellings, such as igornedUpdate and isEnablePure, rather than the field
 * names, and list the fields in equals order.
 */
@Override
public String toString() { return "AppInfoBean(igornedUpdate=" + this.ignoredUpdate + ", version=" + this.version + ", commentUrl=" + this.commentUrl + ", libraryUrl=" + this.libraryUrl + ", isEnablePure=" + this.enablePure + ", isEnableLibrary=" + this.enableLibrary + ", disableLibraryContent=" + this.disableLibraryContent + ", downloadUrl=" + this.downloadUrl + ", isForceUpdate=" + this.forceUpdate + ", updateInfo=" + this.updateInfo + ", nowVerUpdateInfo=" + this.nowVerUpdateInfo + ", noticeTitle=" + this.noticeTitle + ", noticeContent=" + this.noticeContent + ", noticeMark=" + this.noticeMark + ", wishListTag=" + this.wishListTag + ", isEnableSign=" + this.enableSign + ", isShowNotice=" + this.showNotice + ")"; } 
}
