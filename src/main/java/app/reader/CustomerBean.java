/*
 * Gson-bound holder of an avatar link, a nickname, a qq value and a duties text, with equality,
 * hashing and printing over all four.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class CustomerBean implements Serializable {
    /**
     * The JSON key uses an underscore, avator_url, while the field is camel case; toString prints
     * the key form.
     */
    @SerializedName("avator_url") 
    public String avatorUrl; 
    @SerializedName("duties") 
    public String duties; 
    @SerializedName("qq") 
    public String qq; 
    @SerializedName("userNick") 
    public String userNick; 

public final String getAvatorUrl() { return this.avatorUrl; } 
public final String getDuties() { return this.duties; } 
public final String getQq() { return this.qq; } 
public final String getUserNick() { return this.userNick; } 
@Override
public boolean equals(Object other) { if(this != other) { if(other instanceof CustomerBean) { CustomerBean bean = (CustomerBean)other; if(Intrinsics.areEqual(this.avatorUrl, bean.avatorUrl) && Intrinsics.areEqual(this.userNick, bean.userNick) && Intrinsics.areEqual(this.qq, bean.qq) && Intrinsics.areEqual(this.duties, bean.duties)) { return true; } } return false; } else { return true; } } 
/**
 * Folds avatorUrl, userNick, qq and duties with multiplier 31 and 0 for null. This is not the
 * declaration order, but it matches the order equals uses.
 */
@Override
public int hashCode() {
    int result = this.avatorUrl != null ? this.avatorUrl.hashCode() : 0;
    result = result * 31 + (this.userNick != null ? this.userNick.hashCode() : 0);
    result = result * 31 + (this.qq != null ? this.qq.hashCode() : 0);
    result = result * 31 + (this.duties != null ? this.duties.hashCode() : 0);
    return result;
}
@Override
public String toString() { return "CustomerBean(avator_url=" + this.avatorUrl + ", userNick=" + this.userNick + ", qq=" + this.qq + ", duties=" + this.duties + ")"; } 
}
