/*
 * Gson-bound reply of an int code and a message, with equality, hashing and printing over both.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class BaseRequest {
    @SerializedName("code") 
    public int code; 
    @SerializedName("msg") 
    public String msg; 

public final int getCode() { return this.code; } 
public final String getMsg() { return this.msg; } 
@Override
public boolean equals(Object other) { if(this != other) { if(other instanceof BaseRequest) { BaseRequest request = (BaseRequest)other; if(this.code == request.code && Intrinsics.areEqual(this.msg, request.msg)) { return true; } } return false; } else { return true; } } 
/**
 * The hash is code*31 plus msg's hash, or plus 0 for a null msg; code 2 with a null msg gives 62.
 */
@Override
public int hashCode() { return this.code * 31 + (this.msg != null ? this.msg.hashCode() : 0); } 
@Override
public String toString() { return "BaseRequest(code=" + this.code + ", msg=" + this.msg + ")"; } 
}
