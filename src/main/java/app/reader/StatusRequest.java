package app.reader;

import app.reader.o0oOoOo0;
import app.reader.oOOOooOO;

/**
 * Unlike its neighbours, this class is not Serializable. Equality covers status and msg.
 */
public final class StatusRequest {
    @o0oOoOo0("status")
    public int status;
    @o0oOoOo0("msg")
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
                if (this.status == it.status && oOOOooOO.a(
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
        // Example: status 1 with msg null gives 31, and status 0 with msg null gives 0.
        return (status * 31) + (msg != null ? msg.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "StatusRequest(status=" + status + ", msg=" + msg + ")";
    }
}
