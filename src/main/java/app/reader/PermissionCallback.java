/*
 * Reports the granted or the denied permissions after a request, each with a flag.
 */
package app.reader;

import java.util.List;

public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean newGranted);

    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
