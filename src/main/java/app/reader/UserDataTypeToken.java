/*
 * Gson type token for UserDataBean. The type is not generic, so DownloadSyncRequest resolves it
 * through resolveWildcards.
 */
package app.reader;

import com.google.gson.reflect.TypeToken;

public final class UserDataTypeToken extends TypeToken<UserDataBean> {
}
