/*
 * Gson-bound holder of a user object, a user id, a token and a message. Equality, hashing and
 * printing cover all four fields. Only getters are offered, though the public fields can still be
 * written directly.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Login reply. The SerializedName value, not the field name, is the key that binds.
 */
public final class AccountInfoBean implements Serializable {
    @SerializedName("userBean") 
    public UserNameplate userBean; 
    @SerializedName("userId") 
    public String userId; 
    @SerializedName("token") 
    public String token; 
    @SerializedName("msg") 
    public String msg; 

public final UserNameplate getUserBean() { return this.userBean; } 
public final String getToken() { return this.token; } 
public final String getUserId() { return this.userId; } 
public final String getMsg() { return this.msg; } 
/**
 * Equal when it is the same reference, or another AccountInfoBean whose four fields all match by
 * null-safe areEqual, so two nulls count as a match.
 */
@Override
public boolean equals(Object other) { if(this != other) { if(other instanceof AccountInfoBean) { AccountInfoBean bean = (AccountInfoBean)other; if(Intrinsics.areEqual(this.userId, bean.userId) && Intrinsics.areEqual(this.token, bean.token) && Intrinsics.areEqual(this.userBean, bean.userBean) && Intrinsics.areEqual(this.msg, bean.msg)) { return true; } } return false; } else { return true; } } 
@Override
public int hashCode() {
    // Folds userId, token, userBean and msg in that order with multiplier 31, a null field adding
    // 0, so all nulls give 0.
    int result = this.userId != null ? this.userId.hashCode() : 0;
    result = result * 31 + (this.token != null ? this.token.hashCode() : 0);
    result = result * 31 + (this.userBean != null ? this.userBean.hashCode() : 0);
    result = result * 31 + (this.msg != null ? this.msg.hashCode() : 0);
    return result;
}
@Override
public String toString() { return "AccountInfoBean(userId=" + this.userId + ", token=" + this.token + ", userBean=" + this.userBean + ", msg=" + this.msg + ")"; } 
}
