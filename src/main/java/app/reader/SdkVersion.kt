package app.reader

import android.os.Build

/** Checks of the Android version the program runs on. */
object SdkVersion {

    @JvmStatic
    fun isAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version

    @JvmStatic
    fun isAbove(version: Int): Boolean = Build.VERSION.SDK_INT > version
}
