/*
 * Carries a status code and a message, filled from the JSON keys status and msg. Unlike the other
 * holders here, it does not implement Serializable.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

/**
 * With no constructor, status starts at 0 and msg at null until they are set.
 */
public final class StatusRequest {
    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String msg;

    public final int getStatus() {
        return status;
    }

    public final String getMsg() {
        return msg;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof StatusRequest) {
                final StatusRequest it = (StatusRequest) other;
                if (this.status == it.status && Intrinsics.areEqual(
                        this.msg, it.msg
                )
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
        // For status 200 and a null msg, the hash is 200*31 + 0 = 6200.
        return (status * 31) + (msg != null ? msg.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "StatusRequest(status=" + status + ", msg=" + msg + ")";
    }
}
