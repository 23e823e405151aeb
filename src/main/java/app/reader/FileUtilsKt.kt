/*
 * Gathers top-level file helpers for Android. They read the first line of a text file with a
 * guessed charset, copy assets and files, measure and clear cache directories, hash files with MD5
 * and map Uri paths to storage paths. detectFileCharset feeds readFirstLine, which
 * readFirstLineLimited wraps. getDirSize feeds formatDirSize and getTotalCacheSize, and both pass
 * byte counts through formatSize. Several helpers reach the application context through
 * AppHolder.instance and run work inside TaskRunner.run. Most catch exceptions and return an empty
 * string, a placeholder or a default instead of throwing.
 */
@file:JvmName("FileUtilsKt")

package app.reader

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * 文件工具
 */
fun String.toFile(): File {
    return File(this)
}

fun copyAssetFile(path:String,out:String) {
    copyAsset(path, out)
}

fun String.readFirstLine(): String {
    try {
        val fis = FileInputStream(this)
        // Decodes with the charset name picked by detectFileCharset, which opens the same file a
        // second time to sniff its bytes.
        val reader = BufferedReader(InputStreamReader(fis, this.toFile().detectFileCharset()))
        val lineText = reader.readLine()
        return lineText
    } catch (e: Exception) {
        // Any failure, such as a missing file or an unsupported charset name, gives an empty
        // string.
        return ""
    }
}

fun String.readFirstLineLimited(limit: Int): String {
    try {
        val rs = readFirstLine()
        // An empty first line, or a failure inside the try, gives the placeholder "无" rather than
        // an empty string.
        if (TextUtils2.isEmpty(rs)) return "无"
        // Longer lines are cut to limit - 1 characters, so with limit 10 a 15-character line comes
        // back as its first 9 characters, while a line of exactly 10 characters is kept whole.
        return if (rs.length > limit) rs.substring(0, limit - 1) else rs
    } catch (e: Exception) {
        return "无"
    }
}

// 返回编码类型
fun File.detectFileCharset(): String {
    // GBK is the result when no BOM is found and the byte scan below does not settle on UTF-8.
    var charset = "GBK"
    // 预读字节，检查BOM编码字节标识
    val bs = ByteArray(3)
    try {
        val bis = BufferedInputStream(FileInputStream(this))
        var cnt = 0
        bis.mark(0)
        val read = bis.read(bs, 0, 3)
        if (read == -1) return charset // 文件编码为 ANSI
        var checked = true
        if (bs[0] == 0xFF.toByte() && bs[1] == 0xFE.toByte()) charset = "UTF-16LE" // 文件编码为 Unicode
        else if (bs[0] == 0xFE.toByte() && bs[1] == 0xFF.toByte()) charset = "UTF-16BE" // 文件编码为 Unicode big endian
        else if (bs[0] == 0xEF.toByte() && bs[1] == 0xBB.toByte() && bs[2] == 0xBF.toByte()) charset = "UTF-8" // 文件编码为 UTF-8
        else checked = false

        // Rewinds to the first byte so the statistical scan also covers the bytes already read for
        // the BOM check.
        bis.reset()
        if (!checked) {
            // 无编码字节标识，采用统计方法判定编码类型
            var code = 0
            // The scan goes on through ASCII bytes and valid two-byte sequences, and the first
            // three-byte lead ends it. E4 B8 AD gives UTF-8. C4 E3 stops at E3, because E3 is not
            // a continuation byte, and leaves GBK. A file of only ASCII or two-byte sequences
            // reaches the end and stays GBK.
            while (true) {
                code = bis.read()
                // 若已到流尾，中断判断，采用 GBK 类型处理
                if (code == -1) break
                cnt++
                // 单独的后续字节或 0xF0 以上的字节，中断判断
                if (code >= 0xF0 || code in 0x80..0xBF) break
                if (code in 0xC0..0xDF) {
                    // 双字节序列，后续字节合法则继续判断
                    code = bis.read()
                    if (code in 0x80..0xBF) continue
                    break
                }
                if (code in 0xE0..0xEF) {
                    // 三字节序列，两个后续字节都合法则判为 UTF-8
                    code = bis.read()
                    if (code in 0x80..0xBF) {
                        code = bis.read()
                        if (code in 0x80..0xBF) charset = "UTF-8"
                    }
                    break
                }
            }
            // Writes the number of bytes scanned and the last byte read, in hex, to standard
            // output.
            println("$cnt ${Integer.toHexString(code)}")
        }
        bis.close()
    } catch (ignored: Exception) {
        // After an exception the charset chosen so far is returned.
        ignored.printStackTrace()
    }
    return charset
}

// 判断文件BOM头编码
fun detectBomEncoding(file: File): String {
    var defaultEncoding = "gbk"
    try {
        val inputStream = BufferedInputStream(FileInputStream(file))
        // Packs the first two bytes into one int, so EF BB gives 0xEFBB, and the third byte is
        // never checked. On an empty file both reads return -1, giving (-1 shl 8) + -1 = -257,
        // which falls to "gbk".
        val bom = (inputStream.read()  shl 8) + inputStream.read()
        defaultEncoding = when (bom) {
            0xEFBB -> "utf-8"
            0xFFFE -> "utf-16le"
            0xFEFF -> "utf-16be"
            else -> "gbk"
        }

        inputStream.close()
        return defaultEncoding
    } catch (ex: Exception) {
    }
    return defaultEncoding
}

// 删除文件
fun File.deleteFile(): Boolean{
    return delete()
}

// 清除WebView缓存
fun clearWebViewCache() {
    "${AppHolder.instance.appContext.cacheDir}/WebView".toFile().deleteRecursively()
    "${AppHolder.instance.appContext.cacheDir}/org.chromium.android_webview".toFile().deleteRecursively()
}

/**
 * 创建文件Uri
 *
 * @param path 文件路径
 */
fun getFileUri(path: String,context: Context): Uri {
    // FileProvider.getUriForFile needs this authority to match a provider declared in the manifest
    // and the file to lie under one of its configured paths, otherwise it throws
    // IllegalArgumentException.
    return FileProvider.getUriForFile(context, "com.torsazo.purereader.file", path.toFile())
}

/**
 * 将文件拷贝到指定路径
 *
 * @param path 指定路径
 */
fun File.copyFileTo(path: String) {
    // Passing true overwrites an existing target, and the copy runs inside TaskRunner.run.
    TaskRunner.run { copyTo(path.toFile(), true) }
}

fun copyAsset(assetLocation: String, copyLocation: String) {
    val tempFile = File(copyLocation)
    // Any existing file is deleted first. The output file is opened only after the asset opens, so
    // a missing asset leaves no file at the destination.
    tempFile.delete()
    try {
        val inStream = AppHolder.instance.appContext.resources.assets.open(assetLocation)
        val outStream: OutputStream = FileOutputStream(copyLocation)
        // Copies in 7168-byte chunks until read returns no more bytes.
        val buffer = ByteArray(7 * 1024)
        var length = 0
        while (inStream.read(buffer).also { length = it } > 0) {
            outStream.write(buffer, 0, length)
        }
        outStream.close()
        inStream.close()
    } catch (notFound: Exception) {
    }
}

// 获取目录大小并格式化
fun File.formatDirSize(): String {
    return formatSize(TextUtils2.toFloat(getDirSize(this)))
}

// 清除APP缓存
fun clearAppCache() {
    //清除内部存储的cache数据
    AppHolder.instance.appContext.cacheDir.deleteRecursively()
    // 清除app外部存储目录
    TaskRunner.run {
        // The external cache is only deleted when external storage is mounted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val externalCacheDir = AppHolder.instance.appContext.externalCacheDir
            externalCacheDir!!.deleteRecursively()
        }
    }
}

// 获取app目录大小
fun getTotalCacheSize(context: Context): String {
    var cacheSize: Long = getDirSize(AppHolder.instance.appContext.cacheDir)
    // cacheSize is captured by this block and read after TaskRunner.run returns.
    TaskRunner.run {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val externalCacheDir = AppHolder.instance.appContext.externalCacheDir
            cacheSize += getDirSize(externalCacheDir!!)
        }
    }
    return formatSize(TextUtils2.toFloat(cacheSize))
}

fun getDirSize(dir: File): Long {
    var dirSize = 0L
    // Sums file lengths depth first, recursing into each subdirectory.
    TaskRunner.run {
        // listFiles returns null when dir is not a directory or cannot be read, and the !! then
        // throws NullPointerException.
        val files = dir.listFiles()!!
        for (file in files) {
            dirSize += if (file.isDirectory) {
                getDirSize(file) // 递归调用继续统计
            } else {
                file.length()
            }
        }
    }
    return dirSize
}

/**
 * Divides by 1024 per unit and rounds half up to two places. 1536 bytes give kiloByte 1.5 and
 * "1.50 KB", and 3145728 bytes give megaByte 3.0 and "3.00 MB". Anything under 1024 bytes, zero
 * included, is reported as "0.0 KB".
 */
fun formatSize(size: Float): String {
    val kiloByte: Float = size / 1024f
    if (kiloByte < 1) {
        return "0.0 KB"
    }
    val megaByte: Float = kiloByte / 1024f
    if (megaByte < 1) {
        val result1 = BigDecimal(kiloByte.toDouble().toString())
        return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString().toString() + " KB"
    }
    val gigaByte: Float = megaByte / 1024f
    if (gigaByte < 1) {
        val result2 = BigDecimal(megaByte.toDouble().toString())
        return (result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + " MB")
    }
    val teraBytes: Float = gigaByte / 1024f
    if (teraBytes < 1) {
        val result2 = BigDecimal(gigaByte.toDouble().toString())
        return (result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + " GB")
    }
    val result3 = BigDecimal(teraBytes.toDouble())
    return (result3.setScale(2, BigDecimal.ROUND_HALF_UP)
        .toPlainString()
            + " TB")
}

/**
 * 读Assets内的文件
 * @param context   上下文
 * @param filename  Assets下的文件名，包含扩展名
 * @return  文件内容字符串
 */
fun readAssetText(context: Context, filename: String): String {
    try {
        val inputStream = context.assets.open(filename)

        // available() is taken as the whole asset length, one read call fills the buffer, and the
        // bytes are decoded as UTF-8.
        val length = inputStream.available()
        val buffer = ByteArray(length)
        inputStream.read(buffer)
        inputStream.close()
        val resultString = String(buffer, StandardCharsets.UTF_8)
        return resultString
    } catch (e: IOException) {
    }
    return ""
}

// 获取文件扩展名
fun String.getFileExtension(): String {
    // Splits at the last dot, so "vol.2.epub" gives "epub" and a name without a dot gives "".
    val dot = this.lastIndexOf(".")
    return if (dot == -1) "" else this.substring(dot + 1)
}

// 获取 fileName 文件名，不带文件扩展名
fun String.getFileNameWithoutExtension(): String {
    // With "vol.2.epub" this removes ".epub" and leaves "vol.2".
    return this.replace("." + this.getFileExtension(), "")
}

// 文件 md5
fun File.fileMd5(): String {
    // A missing path or a directory hashes to an empty string.
    if (!this.isFile) {
        return ""
    }

    val buffer = ByteArray(1024)
    try {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(this).use { inputStream ->
            while (true) {
                var len = inputStream.read(buffer, 0, 1024)
                if (len != -1) {
                    digest.update(buffer, 0, len)
                } else {
                    break
                }
            }
        }
        // 格式化字符
        return BigInteger(1, digest.digest()).toString(16)
    } catch (e: Exception) {
        return ""
    }
}

/**
 * uri转路径
 */
fun Uri.uriToPath():String{

    try {
        // Only the Uri's path component is examined, never its scheme or authority.
        var mUri = path ?: ""
        if (TextUtils2.isEmpty(mUri)) return ""
        if (mUri.startsWith("/storage") || mUri.startsWith("/sdcard")) return mUri
        if (mUri.contains("/storage") && (!mUri.startsWith("/storage"))){
            // Keeps what follows the first "/storage", so
            // "/document/primary/storage/emulated/0/a.txt" gives "/storage/emulated/0/a.txt".
            return  "/storage" + mUri.split("/storage")[1]
        }else if (mUri.contains("/sdcard") && (!mUri.startsWith("/sdcard"))){
            return  "/sdcard" + mUri.split("/sdcard")[1]
        }else if((!mUri.contains("/storage")) && (!mUri.contains("/sdcard")) && mUri.startsWith("/")) {
            // Other absolute paths lose their first segment and are re-rooted under /sdcard.
            // "/external/Download/a.txt" splits into "", "external", "Download" and "a.txt", keeps
            // index 2 onward and returns "/sdcard/Download/a.txt" once the trailing slash is cut.
            // Relative paths give "".
            var out = "/sdcard/"
            mUri.split("/").forEachIndexed { index, s ->
                if (index >= 2) {
                    out = out + s + "/"
                }

            }
            return out.substring(0, out.length-1)
        }else{
            return ""
        }
    }catch (e:Exception){
        return ""
    }

}
