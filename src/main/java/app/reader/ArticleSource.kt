package app.reader

import android.app.Application
import android.util.Base64

/**
 * The app key and the transform of the server protocol: Poster passes every request value through
 * getOrigin and every reply body through getDate2 (by way of DateTextFormatter). The transform is
 * Base64 of the UTF-8 text, and the server does the same in reverse.
 */
class ArticleSource {
    companion object {
        /** The app key sent with every request; null until init. */
        @JvmStatic
        var source: String? = null

        /** The app key is the application's package name. */
        @JvmStatic
        fun init(application: Application) {
            source = application.packageName
        }

        /** Request value to the form it is sent in. */
        @JvmStatic
        fun getOrigin(value: String): String =
            Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        /** Reply body back to plain text. */
        @JvmStatic
        fun getDate2(body: String): String =
            String(Base64.decode(body, Base64.DEFAULT), Charsets.UTF_8)
    }
}
