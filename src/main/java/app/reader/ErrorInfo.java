/*
 * Bundles an error code, message and detail text into one mutable object whose toString prints all
 * three for logs.
 */
package app.reader;

public class ErrorInfo {
    public String errorMsg;
    public int errorCode;
    public String errorDetail;

    public ErrorInfo(int code, String msg, String detail) {
        this.errorMsg = msg;
        this.errorCode = code;
        this.errorDetail = detail;
    }

    @Override
    public String toString() {
        return "errorCode: " + this.errorCode + ", errorMsg: " + this.errorMsg + ", errorDetail: " + this.errorDetail;
    }
}
