package app.reader

import android.content.Context
import android.media.AudioManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torsazo.purereader.R
import kotlin.math.roundToInt

/**
 * Device controls that the web pages' bridge calls (ClientBaseJsImpl): vibration, the stream
 * volumes and the customer-service list.
 */

/** Vibrates for the given milliseconds. */
fun vibrateFor(millis: Long) {
    if (millis <= 0) return
    val vibrator = AppHolder.appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
}

/** Sets a stream's volume to a fraction (0 to 1) of its maximum. */
private fun setStreamVolume(stream: Int, fraction: Double) {
    val audio = AppHolder.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val max = audio.getStreamMaxVolume(stream)
    audio.setStreamVolume(stream, (max * fraction).roundToInt().coerceIn(0, max), 0)
}

fun setMediaVolume(fraction: Double) = setStreamVolume(AudioManager.STREAM_MUSIC, fraction)

fun setNotificationVolume(fraction: Double) = setStreamVolume(AudioManager.STREAM_NOTIFICATION, fraction)

fun setAlarmVolume(fraction: Double) = setStreamVolume(AudioManager.STREAM_ALARM, fraction)

/**
 * Shows the customer-service list that the page hands in as a JSON array of CustomerBean;
 * a row leads to the consult dialog of OnlineCustomerAdapter.
 */
fun Context.openChat(task: String) {
    val items: ArrayList<CustomerBean> =
        Gson().fromJson(task, object : TypeToken<ArrayList<CustomerBean>>() {}.type) ?: arrayListOf()
    createDialog(this) { dialog ->
        dialog.setTitle("在线客服")
        dialog.setCustomView(R.layout.dialog_chat_list)
        dialog.rootView.findViewById<ListView>(R.id.dia_chatkefu_list).adapter =
            OnlineCustomerAdapter(this, items, false, dialog)
    }
}
