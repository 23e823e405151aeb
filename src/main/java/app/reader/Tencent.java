/*
 * Pairs an open ID with an access token, both set by the constructor and read through getters.
 */
package app.reader;

import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

/**
 * Neither field has a SerializedName. Equality needs both openId and accessToken to match.
 */
public final class Tencent implements Serializable {
    public String openId;
    public String accessToken;

    /**
     * Neither argument is checked. A null openId or accessToken is kept and treated as equal only
     * to another null.
     */
    public Tencent(String openId,String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final String getOpenId() {
        return openId;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Tencent) {
                final Tencent it = (Tencent) other;
                if (Intrinsics.areEqual(this.openId, it.openId) && Intrinsics.areEqual(
                        this.accessToken, it.accessToken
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
        // For openId "a" and accessToken "b", the hash is 97*31 + 98 = 3105.
        return (((openId != null ? openId.hashCode() : 0) * 31) + (accessToken != null ? accessToken.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "TencentBean(openId=" + openId + ", accessToken=" + accessToken + ")";
    }
}
