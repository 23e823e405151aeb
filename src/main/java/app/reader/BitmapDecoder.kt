package app.reader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Reading, scaling, cropping and writing of pictures: covers, bookmarks' page shots, the avatar
 * and pictures of the message board saved to the phone.
 */
object BitmapDecoder {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun decodeFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    @JvmStatic
    fun decodeResource(resId: Int): Drawable? =
        ContextCompat.getDrawable(AppHolder.INSTANCE.getAppContext(), resId)

    @JvmStatic
    fun decodeScaled(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)

    @JvmStatic
    fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap = decodeScaled(bitmap, width, height)

    /** Writes the picture as PNG to the file at path, making its folder first. */
    @JvmStatic
    fun save(bitmap: Bitmap, path: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @JvmStatic
    fun saveToFile(bitmap: Bitmap, path: String) = save(bitmap, path)

    @JvmStatic
    fun saveToCache(bitmap: Bitmap, path: String) = save(bitmap, path)

    /**
     * Cuts the largest middle part of the picture at path that has the ratio aspectX:aspectY and
     * hands it to onCropped; a file that is no picture gives a toast. The title names the step.
     */
    @JvmStatic
    fun crop(context: Context, title: String, aspectX: Int, aspectY: Int, path: String, onCropped: (Bitmap) -> Unit) {
        val source = BitmapFactory.decodeFile(path)
        if (source == null) {
            ToastHelper.showAlert("$title：无法读取图片")
            return
        }
        var width = source.width
        var height = width * aspectY / aspectX
        if (height > source.height) {
            height = source.height
            width = height * aspectX / aspectY
        }
        onCropped(Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height))
    }

    /** The picture as a round avatar: the middle square, cut to a circle. */
    @JvmStatic
    fun toAvatar(bitmap: Bitmap): Bitmap {
        val size = minOf(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - size) / 2, (bitmap.height - size) / 2, size, size)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return output
    }

    /**
     * Downloads the picture at url into the file at savePath off the main thread; done gets
     * whether that worked, on the main thread.
     */
    @JvmStatic
    fun downloadImage(url: String, savePath: String, done: (Boolean) -> Unit) {
        Thread {
            val ok = try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) false
                    else {
                        val file = File(savePath)
                        file.parentFile?.mkdirs()
                        file.outputStream().use { body.byteStream().copyTo(it) }
                        true
                    }
                }
            } catch (e: Exception) {
                false
            }
            mainHandler.post { done(ok) }
        }.start()
    }

    @JvmStatic
    fun saveImage(url: String, path: String, done: (Boolean) -> Unit) = downloadImage(url, path, done)
}
